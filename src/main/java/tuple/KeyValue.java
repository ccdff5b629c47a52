package tuple;

/**
 * One key with its value, as MapBuilder.toMap takes them.
 */
public final class KeyValue {
    public final Object key;
    public final Object value;

    public KeyValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
