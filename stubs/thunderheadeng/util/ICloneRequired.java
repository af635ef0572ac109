// Replacement of the maker's framework type: objects that must be cloneable.
package thunderheadeng.util;

public interface ICloneRequired extends Cloneable {
    public Object clone();
}
