// Replacement of the maker's scene type: collects texture coordinates primitive by primitive.
package thunderheadeng.scene3d.geom;

import java.util.ArrayList;
import java.util.List;

public class UVBuilder {
    private final List<IUVPrim> d_prims = new ArrayList<>();

    public void add(IUVPrim prim) {
        d_prims.add(prim);
    }

    public void add(IUVPrim prim, int count) {
        for (int i = 0; i < count; i++)
            d_prims.add(prim);
    }

    public IUVObj finish() {
        return UVUtil.compact(d_prims.toArray(new IUVPrim[0]));
    }
}
