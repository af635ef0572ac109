// Replacement of the maker's geometry library: the region on the positive side of all its planes.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;

public class ConvexHull {
    private final Plane3d[] d_planes;

    public ConvexHull(Plane3d[] planes) {
        d_planes = planes;
    }

    public Plane3d[] getPlanes() {
        return d_planes;
    }

    public boolean contains(Point3d p, double tol) {
        for (Plane3d pl : d_planes)
            if (pl.dot(p) < -tol) return false;
        return true;
    }

    /** Where the box lies relative to the hull. */
    public Containment test(AABox box) {
        boolean inside = true;
        for (Plane3d pl : d_planes) {
            int t = Inter3D.testPlaneAABox(pl, box, 0);
            if (t < 0) return Containment.OUTSIDE;
            inside &= t > 0;
        }
        return inside ? Containment.INSIDE : Containment.INTERSECTS;
    }
}
