/*
 * Declares a declarative HTTP client whose calls reach entity save, delete, query and count
 * endpoints on the af-system service. Every method puts the caller's service name and the entity
 * name into the URL path and sends the from-source header. Request bodies are plain strings, so
 * callers serialize their own JSON first, and every reply arrives wrapped in R.
 */
package com.af.v4.system.api;

import com.af.v4.system.api.factory.RemoteEntityFallbackFactory;
import com.af.v4.system.common.core.domain.R;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * The contextId keeps this client's Feign configuration apart from other clients aimed at
 * af-system; RemoteEntityFallbackFactory supplies the fallback implementation.
 */
@FeignClient(contextId = "remoteEntityService", value = "af-system", fallbackFactory = RemoteEntityFallbackFactory.class)
public interface RemoteEntityService {

    /**
     * The entity JSON goes through unchanged as the body, and the saved result comes back as a
     * map.
     */
    @PostMapping(value = "/{serviceName}/entity/save/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> save(@PathVariable("serviceName") String serviceName,
                                @PathVariable("entityName") String entityName,
                                @RequestBody String entityJson,
                                @RequestHeader(value = "from-source") String source);

    /**
     * Same body handling as save, but the reply is a list, so the endpoint is presumably given
     * several entities in one string.
     */
    @PostMapping(value = "/{serviceName}/entity/batchSave/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<List<Object>> saveBatch(@PathVariable("serviceName") String serviceName,
                              @PathVariable("entityName") String entityName,
                              @RequestBody String entityJson,
                              @RequestHeader(value = "from-source") String source);

    /**
     * The id is a path segment, so any characters that are special in URLs must survive path
     * encoding.
     */
    @DeleteMapping(value = "/{serviceName}/entity/{entityName}/{id}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> deleteById(@PathVariable("serviceName") String serviceName,
                          @PathVariable("entityName") String entityName,
                          @PathVariable("id") String id,
                          @RequestHeader(value = "from-source") String source);

    /**
     * Unlike deleteById, the ids travel in the body of a DELETE request rather than in the path.
     */
    @DeleteMapping(value = "/{serviceName}/entity/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> deleteAllByIds(@PathVariable("serviceName") String serviceName,
                         @PathVariable("entityName") String entityName,
                         @RequestBody String ids,
                         @RequestHeader(value = "from-source") String source);

    /**
     * Uses POST on a read so that an extra param body can go with the id.
     */
    @PostMapping(value = "/{serviceName}/entity/query/{entityName}/{id}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> getById(@PathVariable("serviceName") String serviceName,
                         @PathVariable("entityName") String entityName,
                         @PathVariable("id") String id, @RequestBody String param,
                         @RequestHeader(value = "from-source") String source);

    /**
     * Shares the query path prefix with getById but drops the id segment and takes the ids in the
     * body.
     */
    @PostMapping(value = "/{serviceName}/entity/query/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<List<Object>> findAllByIds(@PathVariable("serviceName") String serviceName,
                          @PathVariable("entityName") String entityName,
                          @RequestBody String ids,
                          @RequestHeader(value = "from-source") String source);

    /**
     * Filtering is carried entirely by the param body string.
     */
    @PostMapping(value = "/{serviceName}/entity/queryAll/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<List<Object>> findAll(@PathVariable("serviceName") String serviceName, @PathVariable("entityName") String entityName,
                          @RequestBody String param,
                          @RequestHeader(value = "from-source") String source);

    /**
     * The only method with no request body, so only the two path segments and the header reach the
     * server.
     */
    @PostMapping(value = "/{serviceName}/entity/queryCount/{entityName}",
            produces = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> getCount(@PathVariable("serviceName") String serviceName,  @PathVariable("entityName") String entityName,
                        @RequestHeader(value = "from-source") String source);

}
