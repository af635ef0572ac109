// Replacement of the maker's geometry library: polygon helpers.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

public final class PolyUtil {
    private PolyUtil() {
    }

    /** A polygon of the loops; the first is the outer boundary, the others holes. */
    public static IPolygon newPoly(Point3d[][] loops) {
        return new Polygon(loops);
    }

    /** The points of all loops in order, copied when copy is set. */
    public static Point3d[] getAllVerts(IPolygon poly, boolean copy) {
        List<Point3d> out = new ArrayList<>();
        for (int l = 0; l < poly.getNumLoops(); l++)
            for (int i = 0; i < poly.getNumPoints(l); i++)
                out.add(copy ? new Point3d(poly.getPoint(l, i)) : poly.getPoint(l, i));
        return out.toArray(new Point3d[0]);
    }
}
