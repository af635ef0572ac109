// Replacement of the maker's geometry library: an oriented plane, normal . p + d = 0, unit normal.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Plane3d implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Vector3d normal;
    public final double d;

    /** The plane a*x + b*y + c*z + d = 0, its normal (a, b, c) scaled to unit length. */
    public Plane3d(double a, double b, double c, double d) {
        double len = Math.sqrt(a * a + b * b + c * c);
        normal = new Vector3d(a / len, b / len, c / len);
        this.d = d / len;
    }

    /** The plane of a loop of points, facing the side from which they run counterclockwise. */
    public Plane3d(Point3d[] pts) {
        this(newell(pts), pts);
    }

    private Plane3d(Vector3d n, Point3d[] pts) {
        n.normalize();
        Point3d c = new Point3d();
        for (Point3d p : pts)
            c.add(p);
        c.scale(1.0 / pts.length);
        normal = n;
        d = -n.dot(new Vector3d(c));
    }

    private static Vector3d newell(Point3d[] pts) {
        Vector3d n = new Vector3d();
        for (int i = 0; i < pts.length; i++) {
            Point3d a = pts[i], b = pts[(i + 1) % pts.length];
            n.x += (a.y - b.y) * (a.z + b.z);
            n.y += (a.z - b.z) * (a.x + b.x);
            n.z += (a.x - b.x) * (a.y + b.y);
        }
        return n;
    }

    /** Signed distance of the point from the plane, positive on the side the normal faces. */
    public double dot(Point3d p) {
        return normal.x * p.x + normal.y * p.y + normal.z * p.z + d;
    }

    public Plane3d flip() {
        return new Plane3d(-normal.x, -normal.y, -normal.z, -d);
    }
}
