package app.collect;

import java.util.Map;

public final class MapBuilder extends MapSupport {
    /**
     * Calling with no arguments passes a zero-length array, not null, to MapFactory.createMap.
     */
    public static Map toMap(tuple.KeyValue... values) {
        return MapFactory.createMap(values);
    }
}
