// Replacement of the maker's geometry library: an axis-aligned rectangle face. It lies on the
// plane where axis d_plane (0 x, 1 y, 2 z) equals d_planeVal; x and y name the two remaining axes
// in order (for d_plane 1 they are x and z). Its normal points along +axis.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

public class AARectangle extends APolygon {
    private static final long serialVersionUID = 1L;

    public final int d_plane;
    public final double d_planeVal;
    public final double d_minx;
    public final double d_miny;
    public final double d_maxx;
    public final double d_maxy;

    public AARectangle(int plane, double planeVal, double minx, double miny, double maxx, double maxy) {
        d_plane = plane;
        d_planeVal = planeVal;
        d_minx = minx;
        d_miny = miny;
        d_maxx = maxx;
        d_maxy = maxy;
    }

    /** For subclasses filled in by deserialization. */
    protected AARectangle() {
        this(2, 0, 0, 0, 0, 0);
    }

    public int getNumLoops() {
        return 1;
    }

    public int getNumPoints(int loop) {
        return 4;
    }

    public Point3d getPoint(int loop, int i) {
        // Counterclockwise in the two remaining axes; for the y plane that order faces -y, so it
        // is walked backwards.
        int k = d_plane == 1 ? 3 - i : i;
        double[] c = new double[3];
        c[d_plane] = d_planeVal;
        c[d_plane == 0 ? 1 : 0] = (k == 1 || k == 2) ? d_maxx : d_minx;
        c[d_plane == 2 ? 1 : 2] = k >= 2 ? d_maxy : d_miny;
        return new Point3d(c);
    }
}
