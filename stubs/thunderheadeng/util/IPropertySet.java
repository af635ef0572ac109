// Replacement of the maker's framework type: a set of typed properties.
package thunderheadeng.util;

public interface IPropertySet {
    /** A typed property key, compared by identity. */
    public static final class Prop<T> {
        public final String name;

        public Prop(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public <T> void set(Prop<T> k, T v);
}
