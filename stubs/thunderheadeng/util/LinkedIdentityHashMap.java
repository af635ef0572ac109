// Replacement of the maker's utility: a map that matches keys by identity and keeps insertion order.
package thunderheadeng.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> {
    /** Wraps a key so that equals is == and the hash is the identity hash. */
    private static final class Id<K> {
        final K d_key;

        Id(K key) {
            d_key = key;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Id && ((Id<?>) o).d_key == d_key;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(d_key);
        }
    }

    private final LinkedHashMap<Id<K>, V> d_map = new LinkedHashMap<>();

    @Override
    public V put(K key, V value) {
        return d_map.put(new Id<>(key), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        return d_map.get(new Id<>((K) key));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean containsKey(Object key) {
        return d_map.containsKey(new Id<>((K) key));
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        return d_map.remove(new Id<>((K) key));
    }

    @Override
    public void clear() {
        d_map.clear();
    }

    @Override
    public int size() {
        return d_map.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                final Iterator<Map.Entry<Id<K>, V>> it = d_map.entrySet().iterator();
                return new Iterator<Map.Entry<K, V>>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Map.Entry<K, V> next() {
                        final Map.Entry<Id<K>, V> e = it.next();
                        return new SimpleEntry<K, V>(e.getKey().d_key, e.getValue()) {
                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                return e.setValue(value);
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        it.remove();
                    }
                };
            }

            @Override
            public int size() {
                return d_map.size();
            }
        };
    }
}
