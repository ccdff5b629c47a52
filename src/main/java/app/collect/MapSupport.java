package app.collect;

import java.util.LinkedHashMap;
import java.util.Map;

import tuple.KeyValue;

/**
 * Map building shared by the collection helpers.
 */
public class MapSupport {
    /**
     * Keys keep the order of their first pair; a later pair with the same key replaces the value.
     */
    public static Map createMap(KeyValue... values) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (KeyValue pair : values) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
