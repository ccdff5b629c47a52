package app.collect;

import java.util.List;

public final class ListConverter extends ListSupport {
    /**
     * Returns a raw List; value reaches ListSupport.convertToList with no check here.
     */
    public static List toList(Object value) {
        return ListSupport.convertToList(value);
    }
}
