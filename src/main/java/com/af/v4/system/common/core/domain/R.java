package com.af.v4.system.common.core.domain;

/**
 * The envelope of every af-system answer: code 200 is success, 500 failure.
 */
public record R<T>(int code, String msg, T data) {

    public static <T> R<T> ok(T data) {
        return new R<>(200, null, data);
    }

    public static <T> R<T> fail(String msg) {
        return new R<>(500, msg, null);
    }
}
