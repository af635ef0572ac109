// Replacement of the maker's geometry library: a closed axis-aligned box of six faces.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

public class AABoxGeom implements IGeom {
    private static final long serialVersionUID = 1L;

    private final AABox d_box;

    public AABoxGeom(AABox box) {
        d_box = box;
    }

    public AABox getBoundingBox(AABox box) {
        box.add(d_box);
        return box;
    }

    public int getNumPrims(int type) {
        return (type & 1) != 0 ? 6 : 0;
    }

    public boolean isShell() {
        return false;
    }

    /** The faces on -x, +x, -y, +y, -z, +z, each facing out. */
    List<IPolygon> getFaces() {
        List<IPolygon> faces = new ArrayList<>(6);
        for (int a = 0; a < 3; a++) {
            int u = 1 << ((a + 1) % 3), v = 1 << ((a + 2) % 3);
            // Counterclockwise around +a in the cyclic axes u, v; the min side runs backwards.
            int[] cs = { 0, u, u | v, v };
            for (int side = 0; side < 2; side++) {
                Point3d[] pts = new Point3d[4];
                for (int i = 0; i < 4; i++)
                    pts[i] = d_box.getCorner(cs[side == 0 ? 3 - i : i] | (side << a), new Point3d());
                faces.add(new Polygon(new Point3d[][] { pts }));
            }
        }
        return faces;
    }
}
