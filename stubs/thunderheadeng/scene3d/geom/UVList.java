// Replacement of the maker's scene type: texture coordinates given primitive by primitive.
package thunderheadeng.scene3d.geom;

import java.util.Arrays;

class UVList implements IUVObj {
    private static final long serialVersionUID = 1L;

    private final IUVPrim[] d_prims;

    UVList(IUVPrim[] prims) {
        d_prims = prims;
    }

    public IUVPrimIterator iterator(int start) {
        return new IUVPrimIterator() {
            private int d_ix = start;

            public IUVPrim next() {
                return d_prims[d_ix++];
            }

            public void skip(int n) {
                d_ix += n;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UVList && Arrays.equals(((UVList) o).d_prims, d_prims);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(d_prims);
    }
}
