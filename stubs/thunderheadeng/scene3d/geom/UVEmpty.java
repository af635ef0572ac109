// Replacement of the maker's scene type: no texture coordinates.
package thunderheadeng.scene3d.geom;

public final class UVEmpty implements IUVObj {
    private static final long serialVersionUID = 1L;

    public static final UVEmpty OBJ = new UVEmpty();

    private UVEmpty() {
    }

    public IUVPrimIterator iterator(int start) {
        return new UVUniform(null).iterator(start);
    }

    private Object readResolve() {
        return OBJ;
    }
}
