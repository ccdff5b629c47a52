package app.collect;

/**
 * Array lookups shared by the collection helpers.
 */
public class ArraySupport {
    /**
     * A negative index counts from the end, so -1 is the last element. An index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Object lookup(Object[] values, int index) {
        return values[index < 0 ? values.length + index : index];
    }

    public static Object head(Object[] values) {
        return values[0];
    }

    public static char headChar(char[] values) {
        return values[0];
    }
}
