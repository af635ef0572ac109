// Replacement of the maker's geometry library: transform helpers.
package thunderheadeng.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public final class Util {
    private Util() {
    }

    /**
     * Sets forward to take world points into the plane's frame (the plane becomes z = 0, its
     * normal +z) and reverse to take them back.
     */
    public static void getPlaneTransforms(Plane3d plane, Matrix4d forward, Matrix4d reverse) {
        Vector3d n = plane.normal;
        Vector3d a = Math.abs(n.x) < 0.6 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        Vector3d u = new Vector3d(), v = new Vector3d();
        v.cross(n, a);
        v.normalize();
        u.cross(v, n);
        // The origin is the plane point nearest the world origin, -d * n.
        reverse.set(new double[] {
                u.x, v.x, n.x, -plane.d * n.x,
                u.y, v.y, n.y, -plane.d * n.y,
                u.z, v.z, n.z, -plane.d * n.z,
                0, 0, 0, 1 });
        forward.invert(reverse);
    }

    public static Matrix4d scaleMat(double x, double y, double z) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.m00 = x;
        m.m11 = y;
        m.m22 = z;
        return m;
    }
}
