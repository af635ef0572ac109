// Replacement of the maker's geometry library: a polygon given by its loops of points.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

public class Polygon extends APolygon {
    private static final long serialVersionUID = 1L;

    private final Point3d[][] d_loops;

    public Polygon(Point3d[][] loops) {
        d_loops = loops;
    }

    public int getNumLoops() {
        return d_loops.length;
    }

    public int getNumPoints(int loop) {
        return d_loops[loop].length;
    }

    public Point3d getPoint(int loop, int i) {
        return d_loops[loop][i];
    }
}
