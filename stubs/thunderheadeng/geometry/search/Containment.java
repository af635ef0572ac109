// Replacement of the maker's geometry library: how one region lies relative to another.
package thunderheadeng.geometry.search;

public enum Containment {
    INSIDE, OUTSIDE, INTERSECTS
}
