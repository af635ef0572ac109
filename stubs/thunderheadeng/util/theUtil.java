// Replacement of the maker's utility type: null-safe comparison, hashing and collection helpers.
package thunderheadeng.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class theUtil {
    private theUtil() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashCode(Object o) {
        return Objects.hashCode(o);
    }

    public static int hashCode(double d) {
        return Double.hashCode(d);
    }

    public static int hashCode(boolean b) {
        return Boolean.hashCode(b);
    }

    public static <T> Collection<T> filter(Collection<? extends T> c, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (T t : c)
            if (test.test(t)) out.add(t);
        return out;
    }

    public static <T> Collection<T> filter(Collection<?> c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : c)
            if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<? extends T> list, Class<T> type) {
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = list.get(i);
        return out;
    }
}
