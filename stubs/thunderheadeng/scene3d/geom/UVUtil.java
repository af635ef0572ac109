// Replacement of the maker's scene type: conversions between per-primitive and whole-object
// texture coordinates.
package thunderheadeng.scene3d.geom;

import java.util.Objects;

public final class UVUtil {
    private UVUtil() {
    }

    /** The coordinates of primitives start to start + count - 1, one entry each. */
    public static IUVPrim[] flatten(IUVObj uv, int start, int count) {
        IUVPrim[] out = new IUVPrim[count];
        IUVPrimIterator it = uv.iterator(start);
        for (int i = 0; i < count; i++)
            out[i] = it.next();
        return out;
    }

    /** Uniform coordinates when all entries match, otherwise one entry per primitive. */
    public static IUVObj compact(IUVPrim[] prims) {
        for (IUVPrim p : prims)
            if (!Objects.equals(p, prims[0])) return new UVList(prims);
        return prims.length == 0 ? UVEmpty.OBJ : new UVUniform(prims[0]);
    }
}
