// Replacement of the maker's geometry library: a face primitive.
package thunderheadeng.geometry.objs;

public interface IFace extends IPrimitive {
    /** Triangles that cover the face, holes left out, curved parts within edge error le. */
    Mesh triangulate(double le);
}
