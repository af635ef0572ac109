// Replacement of the maker's geometry library: a closed surface that tells inside from outside.
package thunderheadeng.geometry.objs;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.Plane3d;

public class ManifoldSolid {
    public enum PointClassify {
        INSIDE, OUTSIDE, ON
    }

    // Skew directions, so that a ray seldom runs through an edge; the next is tried when it does.
    private static final Vector3d[] s_dirs = {
            new Vector3d(0.3123, 0.7161, 0.6243), new Vector3d(-0.5871, 0.2209, 0.7790),
            new Vector3d(0.6689, -0.6217, 0.4073), new Vector3d(-0.1933, -0.4127, -0.8901) };

    private final List<Triangle> d_tris;
    private final boolean d_inverted;

    /** The solid bounded by the geometry's faces; inverted swaps inside and outside. */
    public ManifoldSolid(IGeom geom, boolean inverted) {
        d_tris = GeomUtil.getTriangles(0.1, GeomUtil.explode(geom, IFace.class).toArray(new IFace[0]));
        d_inverted = inverted;
    }

    /** ON within tol of the surface, otherwise by the parity of a ray's crossings. */
    public PointClassify classify(Point3d p, double tol) {
        for (Triangle t : d_tris) {
            Plane3d pl = t.getPlane();
            double dist = pl.dot(p);
            if (Math.abs(dist) <= tol) {
                // A ray from behind the plane along its normal meets the triangle where p projects.
                Point3d from = new Point3d();
                from.scaleAdd(-dist - 1, pl.normal, p);
                double[] h = t.rayHit(from, pl.normal);
                if (h != null || isNearEdge(t, p, tol)) return PointClassify.ON;
            }
        }
        int crossings = 0;
        for (Vector3d dir : s_dirs) {
            crossings = 0;
            boolean clean = true;
            for (Triangle t : d_tris) {
                double[] h = t.rayHit(p, dir);
                if (h == null || h[0] <= 0) continue;
                if (h[1] < 1e-9 || h[2] < 1e-9 || h[1] + h[2] > 1 - 1e-9) clean = false;
                crossings++;
            }
            if (clean) break;
        }
        boolean in = (crossings % 2 == 1) != d_inverted;
        return in ? PointClassify.INSIDE : PointClassify.OUTSIDE;
    }

    private static boolean isNearEdge(Triangle t, Point3d p, double tol) {
        for (int i = 0; i < 3; i++) {
            Point3d a = t.getPoint(0, i), b = t.getPoint(0, (i + 1) % 3);
            Vector3d ab = new Vector3d(), ap = new Vector3d();
            ab.sub(b, a);
            ap.sub(p, a);
            double s = Math.max(0, Math.min(1, ap.dot(ab) / ab.lengthSquared()));
            Point3d c = new Point3d();
            c.scaleAdd(s, ab, a);
            if (c.distance(p) <= tol) return true;
        }
        return false;
    }
}
