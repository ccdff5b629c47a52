package app.collect;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List conversions shared by the collection helpers.
 */
public class ListSupport {
    /**
     * An array (of objects or primitives), collection or iterable gives its elements in order, null
     * gives an empty list, and any other value a list of that one value.
     */
    public static List convertToList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        if (value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                list.add(item);
            }
        } else {
            list.add(value);
        }
        return list;
    }
}
