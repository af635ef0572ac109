// Replacement of the maker's utility: a fixed snapshot of a sorted sequence, read by index.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Holds the items in the order given (already sorted); later changes to the source do not show. */
public class SortCache<T> {
    private final List<T> d_items;

    public SortCache(Collection<? extends T> sorted) {
        d_items = new ArrayList<>(sorted);
    }

    public int size() {
        return d_items.size();
    }

    public T get(int i) {
        return d_items.get(i);
    }
}
