package app.collect;

import java.util.Map;

public final class MapBuilder extends MapSupport {
    /**
     * Calling with no arguments passes a zero-length array, not null, to MapSupport.createMap.
     */
    public static Map toMap(tuple.KeyValue... values) {
        return MapSupport.createMap(values);
    }
}
