// Replacement of the maker's scene type: the props of each primitive of a geometry, by index.
package thunderheadeng.scene3d.geom;

public interface IPropsSrc extends java.io.Serializable {
    IPrimProps get(int i);

    /** How many primitives from start on (at most count) share the props of start. */
    int getUniformCount(int start, int count);
}
