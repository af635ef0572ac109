// Replacement of the maker's utility: a set that matches elements by identity and keeps insertion order.
package thunderheadeng.util;

import java.util.AbstractSet;
import java.util.Iterator;

public class LinkedIdentityHashSet<E> extends AbstractSet<E> {
    private final LinkedIdentityHashMap<E, Boolean> d_map = new LinkedIdentityHashMap<>();

    @Override
    public boolean add(E e) {
        return d_map.put(e, Boolean.TRUE) == null;
    }

    @Override
    public boolean contains(Object o) {
        return d_map.containsKey(o);
    }

    @Override
    public boolean remove(Object o) {
        return d_map.remove(o) != null;
    }

    @Override
    public Iterator<E> iterator() {
        return d_map.keySet().iterator();
    }

    @Override
    public int size() {
        return d_map.size();
    }
}
