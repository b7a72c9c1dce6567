/*
 * Starts AfSystemStub on a free port and reaches it through a Feign RemoteEntityService client
 * built in a second, non-web context, then checks the answers to save, lookup, filter, count and
 * delete calls. All tests share one client and the stub's in-memory tables.
 */
package com.af.v4.system.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import stubs.AfSystemStub;

class RemoteEntityServiceTest {

    @EnableAutoConfiguration
    @EnableFeignClients(clients = RemoteEntityService.class)
    static class Caller {
    }

    static RemoteEntityService service;

    @BeforeAll
    static void start() {
        // Port 0 lets the server pick a free port, and local.server.port holds the port it chose.
        String port = SpringApplication.run(AfSystemStub.class, "--server.port=0").getEnvironment()
                .getProperty("local.server.port");
        // Circuit breaking lets a failed call come back as a fallback answer instead of an
        // exception, and with no time limiter a slow call is not cut off.
        service = new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE).run(
                "--spring.cloud.openfeign.circuitbreaker.enabled=true",
                "--spring.cloud.circuitbreaker.resilience4j.disable-time-limiter=true",
                "--spring.cloud.openfeign.client.config.remoteEntityService.url=http://localhost:" + port)
                .getBean(RemoteEntityService.class);
    }

    @Test
    void savedEntitiesAreFound() {
        Map<String, Object> saved = service.save("svc", "user", "{\"name\":\"a\"}", "test").data();
        assertEquals(2, service.saveBatch("svc", "user", "[{\"id\":\"b\"},{\"id\":\"c\"}]", "test").data().size());
        assertEquals(saved, service.getById("svc", "user", saved.get("id").toString(), "{}", "test").data());
        // x was never saved, so only b and c come back.
        assertEquals(2, service.findAllByIds("svc", "user", "[\"b\",\"c\",\"x\"]", "test").data().size());
        assertEquals(List.of(saved), service.findAll("svc", "user", "{\"name\":\"a\"}", "test").data());
        // 3 is the entity from save plus b and c, which holds only while failedCallAnswersFailedR
        // adds nothing to svc/user.
        assertEquals(3, service.getCount("svc", "user", "test").data().get("count"));
    }

    @Test
    void deletedEntitiesAreGone() {
        service.saveBatch("svc", "order", "[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]", "test");
        assertEquals(1, service.deleteById("svc", "order", "1", "test").data().get("count"));
        // 4 was never saved, so only 2 and 3 are removed.
        assertEquals(2, service.deleteAllByIds("svc", "order", "[\"2\",\"3\",\"4\"]", "test").data().get("count"));
        assertEquals(0, service.getCount("svc", "order", "test").data().get("count"));
    }

    @Test
    void failedCallAnswersFailedR() {
        // With a null source the call is expected to fail, so the answer is the fallback's R with
        // code 500.
        assertEquals(500, service.save("svc", "user", "{}", null).code());
    }
}
