/*
 * Turns a failed RemoteEntityService call into a replacement client: create builds one failed R
 * from the cause and returns a JDK proxy whose handler gives back that same R for any method and
 * arguments.
 */
package com.af.v4.system.api.factory;

import com.af.v4.system.api.RemoteEntityService;
import com.af.v4.system.common.core.domain.R;

import java.lang.reflect.Proxy;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

/**
 * Answers every failed call of RemoteEntityService with a failed R carrying the cause's message.
 */
@Component
public class RemoteEntityFallbackFactory implements FallbackFactory<RemoteEntityService> {

    @Override
    public RemoteEntityService create(Throwable cause) {
        // A cause with a null message still concatenates, giving "af-system call failed: null".
        R<?> failed = R.fail("af-system call failed: " + cause.getMessage());
        return (RemoteEntityService) Proxy.newProxyInstance(RemoteEntityService.class.getClassLoader(),
                new Class<?>[]{RemoteEntityService.class}, (proxy, method, args) -> failed);
    }
}
