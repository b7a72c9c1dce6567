// Stand-in for the af-system service: keeps entities in memory, a table per serviceName and entityName.
package stubs;

import com.af.v4.system.common.core.domain.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.json.JsonParser;
import org.springframework.boot.json.JsonParserFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@RestController
@RequestMapping(value = "/{serviceName}/entity", headers = "from-source")
public class AfSystemStub {

    private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    private final JsonParser json = JsonParserFactory.getJsonParser();

    public static void main(String[] args) {
        SpringApplication.run(AfSystemStub.class, args);
    }

    private Map<String, Map<String, Object>> table(String serviceName, String entityName) {
        return tables.computeIfAbsent(serviceName + "/" + entityName, key -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Object save(Map<String, Map<String, Object>> table, Object entity) {
        Map<String, Object> map = (Map<String, Object>) entity;
        map.putIfAbsent("id", UUID.randomUUID().toString());
        table.put(map.get("id").toString(), map);
        return map;
    }

    @PostMapping("/{action:save|batchSave|query|queryAll|queryCount}/{entityName}")
    public synchronized R<?> post(@PathVariable String serviceName, @PathVariable String action,
                                  @PathVariable String entityName, @RequestBody(required = false) String body) {
        Map<String, Map<String, Object>> table = table(serviceName, entityName);
        return R.ok(switch (action) {
            case "save" -> save(table, json.parseMap(body));
            case "batchSave" -> json.parseList(body).stream().map(entity -> save(table, entity)).toList();
            case "query" -> json.parseList(body).stream().map(id -> table.get(id.toString())).filter(Objects::nonNull).toList();
            case "queryAll" -> {
                var filter = json.parseMap(body).entrySet();
                yield table.values().stream().filter(entity -> entity.entrySet().containsAll(filter)).toList();
            }
            default -> Map.of("count", table.size());
        });
    }

    @PostMapping("/query/{entityName}/{id}")
    public synchronized R<?> getById(@PathVariable String serviceName, @PathVariable String entityName,
                                     @PathVariable String id) {
        return R.ok(table(serviceName, entityName).get(id));
    }

    @DeleteMapping({"/{entityName}", "/{entityName}/{id}"})
    public synchronized R<?> delete(@PathVariable String serviceName, @PathVariable String entityName,
                                    @PathVariable(required = false) String id, @RequestBody(required = false) String ids) {
        Map<String, Map<String, Object>> table = table(serviceName, entityName);
        List<Object> keys = id != null ? List.of(id) : json.parseList(ids);
        return R.ok(Map.of("count", keys.stream().filter(key -> table.remove(key.toString()) != null).count()));
    }
}
