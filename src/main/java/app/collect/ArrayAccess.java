/*
 * Static methods that pass array reads straight to ArraySupport helpers, with no checks of their
 * own on the array or index.
 */
package app.collect;

/**
 * Shared utility functions.
 */
public final class ArrayAccess extends ArraySupport {
    public static Object elementAt(Object[] values, int index) {
        return ArraySupport.lookup(values, index);
    }

    public static Object firstElement(Object[] values) {
        return ArraySupport.head(values);
    }

    /**
     * Takes a primitive char array, so it returns a char rather than an Object like the other two
     * methods.
     */
    public static char firstChar(char[] values) {
        return ArraySupport.headChar(values);
    }
}
