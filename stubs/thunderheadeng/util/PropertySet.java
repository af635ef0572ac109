// Replacement of the maker's framework type: a map of typed properties.
package thunderheadeng.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class PropertySet implements IPropertySet {
    private final Map<Prop<?>, Object> d_values = new IdentityHashMap<>();

    @Override
    public <T> void set(Prop<T> k, T v) {
        d_values.put(k, v);
    }

    public <T> void remove(Prop<T> k) {
        d_values.remove(k);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Prop<T> k) {
        return (T) d_values.get(k);
    }
}
