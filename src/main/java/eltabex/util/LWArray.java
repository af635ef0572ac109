package eltabex.util;

import java.lang.reflect.Array;

/**
 * A light-weight array: a single element is stored as itself, more as an array.
 */
public final class LWArray {
    private LWArray() {
    }

    public static <T> Object newArray(T[] values) {
        // One element is stored bare; none or several are stored as a copy of the array.
        return values.length == 1 ? values[0] : values.clone();
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Object lw, Class<T> type) {
        // A stored array comes back uncopied; null or a single element is wrapped in a new
        // length-one array.
        if (lw != null && lw.getClass().isArray()) return (T[]) lw;
        T[] one = (T[]) Array.newInstance(type, 1);
        one[0] = (T) lw;
        return one;
    }
}
