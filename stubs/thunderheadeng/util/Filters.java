// Replacement of the maker's framework: predicates that pick objects out of collections.
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Filters {
    private Filters() {
    }

    /** False for the given objects (compared by identity), true for any other. */
    @SafeVarargs
    public static <T> Predicate<T> reject(T... objs) {
        return o -> {
            for (T r : objs)
                if (r == o) return false;
            return true;
        };
    }
}
