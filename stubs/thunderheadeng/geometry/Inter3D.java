// Replacement of the maker's geometry library: intersection tests.
package thunderheadeng.geometry;

import javax.vecmath.Point3d;

public final class Inter3D {
    private Inter3D() {
    }

    /**
     * 1 when the box lies wholly on the plane's positive side (beyond tol), -1 when wholly on the
     * negative side, 0 when the plane passes through it.
     */
    public static int testPlaneAABox(Plane3d plane, AABox box, double tol) {
        boolean pos = true, neg = true;
        Point3d p = new Point3d();
        for (int i = 0; i < 8; i++) {
            double dist = plane.dot(box.getCorner(i, p));
            pos &= dist > tol;
            neg &= dist < -tol;
        }
        return pos ? 1 : neg ? -1 : 0;
    }
}
