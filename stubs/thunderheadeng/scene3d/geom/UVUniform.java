// Replacement of the maker's scene type: the same texture coordinates for every primitive.
package thunderheadeng.scene3d.geom;

import java.util.Objects;

public class UVUniform implements IUVObj {
    private static final long serialVersionUID = 1L;

    private final IUVPrim d_prim;

    public UVUniform(IUVPrim prim) {
        d_prim = prim;
    }

    public IUVPrimIterator iterator(int start) {
        return new IUVPrimIterator() {
            public IUVPrim next() {
                return d_prim;
            }

            public void skip(int n) {
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UVUniform && Objects.equals(((UVUniform) o).d_prim, d_prim);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(d_prim);
    }
}
