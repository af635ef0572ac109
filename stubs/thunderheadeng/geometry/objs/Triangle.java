// Replacement of the maker's geometry library: a triangle face.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.Plane3d;

public class Triangle extends APolygon {
    private static final long serialVersionUID = 1L;

    private final Point3d[] d_pts;

    public Triangle(Point3d p1, Point3d p2, Point3d p3) {
        d_pts = new Point3d[] { p1, p2, p3 };
    }

    public int getNumLoops() {
        return 1;
    }

    public int getNumPoints(int loop) {
        return 3;
    }

    public Point3d getPoint(int loop, int i) {
        return d_pts[i];
    }

    /**
     * Where the ray o + t * dir meets the triangle: {t, u, v} with u, v the barycentric weights
     * of the second and third points, or null when it misses.
     */
    double[] rayHit(Point3d o, Vector3d dir) {
        Vector3d e1 = new Vector3d(), e2 = new Vector3d(), s = new Vector3d(), p = new Vector3d(), q = new Vector3d();
        e1.sub(d_pts[1], d_pts[0]);
        e2.sub(d_pts[2], d_pts[0]);
        p.cross(dir, e2);
        double det = e1.dot(p);
        if (Math.abs(det) < 1e-15) return null;
        s.sub(o, d_pts[0]);
        double u = s.dot(p) / det;
        q.cross(s, e1);
        double v = dir.dot(q) / det;
        if (u < 0 || v < 0 || u + v > 1) return null;
        return new double[] { e2.dot(q) / det, u, v };
    }

    /** The ray parameter where o + t * dir meets the triangle, or -1. */
    double intersectRay(Point3d o, Vector3d dir) {
        double[] h = rayHit(o, dir);
        return h == null ? -1 : h[0];
    }

    /** True when part of the triangle lies in the hull. */
    boolean meetsHull(ConvexHull hull) {
        List<Point3d> poly = new ArrayList<>(List.of(d_pts));
        for (Plane3d pl : hull.getPlanes()) {
            List<Point3d> out = new ArrayList<>();
            for (int i = 0; i < poly.size(); i++) {
                Point3d a = poly.get(i), b = poly.get((i + 1) % poly.size());
                double da = pl.dot(a), db = pl.dot(b);
                if (da >= 0) out.add(a);
                if ((da >= 0) != (db >= 0)) {
                    Point3d c = new Point3d();
                    c.interpolate(a, b, da / (da - db));
                    out.add(c);
                }
            }
            if (out.isEmpty()) return false;
            poly = out;
        }
        return true;
    }
}
