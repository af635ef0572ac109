// Replacement of the maker's geometry library: an axis-aligned box, empty until a point is added.
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.search.Containment;

public class AABox implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double[] d_min = new double[3];
    private final double[] d_max = new double[3];

    public AABox() {
        reset();
    }

    public AABox(double minx, double miny, double minz, double maxx, double maxy, double maxz) {
        d_min[0] = minx;
        d_min[1] = miny;
        d_min[2] = minz;
        d_max[0] = maxx;
        d_max[1] = maxy;
        d_max[2] = maxz;
    }

    /** Makes the box empty. */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            d_min[i] = Double.POSITIVE_INFINITY;
            d_max[i] = Double.NEGATIVE_INFINITY;
        }
    }

    public void add(Point3d p) {
        add(p.x, p.y, p.z, p.x, p.y, p.z);
    }

    public void add(AABox b) {
        add(b.d_min[0], b.d_min[1], b.d_min[2], b.d_max[0], b.d_max[1], b.d_max[2]);
    }

    private void add(double x0, double y0, double z0, double x1, double y1, double z1) {
        d_min[0] = Math.min(d_min[0], x0);
        d_min[1] = Math.min(d_min[1], y0);
        d_min[2] = Math.min(d_min[2], z0);
        d_max[0] = Math.max(d_max[0], x1);
        d_max[1] = Math.max(d_max[1], y1);
        d_max[2] = Math.max(d_max[2], z1);
    }

    public double getMinX() { return d_min[0]; }
    public double getMinY() { return d_min[1]; }
    public double getMinZ() { return d_min[2]; }
    public double getMaxX() { return d_max[0]; }
    public double getMaxY() { return d_max[1]; }
    public double getMaxZ() { return d_max[2]; }

    /** True when the box holds at least one point. */
    public boolean isValid() {
        return d_min[0] <= d_max[0] && d_min[1] <= d_max[1] && d_min[2] <= d_max[2];
    }

    public Point3d getCenter() {
        return new Point3d((d_min[0] + d_max[0]) / 2, (d_min[1] + d_max[1]) / 2, (d_min[2] + d_max[2]) / 2);
    }

    /** Corner i takes the maximum on x for bit 1, on y for bit 2 and on z for bit 4. */
    public Point3d getCorner(int i, Point3d out) {
        out.set((i & 1) == 0 ? d_min[0] : d_max[0], (i & 2) == 0 ? d_min[1] : d_max[1],
                (i & 4) == 0 ? d_min[2] : d_max[2]);
        return out;
    }

    /** A new box with the same centre and each side times factor. */
    public AABox scale(double factor) {
        AABox b = new AABox();
        for (int i = 0; i < 3; i++) {
            double c = (d_min[i] + d_max[i]) / 2, h = (d_max[i] - d_min[i]) / 2 * factor;
            b.d_min[i] = c - h;
            b.d_max[i] = c + h;
        }
        return b;
    }

    /**
     * A usable box: an empty box becomes a cube of side size about the origin, and a valid box has
     * each side shorter than minSize widened to minSize about its centre.
     */
    public AABox ensureValidSize(double size, double minSize) {
        AABox b = new AABox();
        for (int i = 0; i < 3; i++) {
            double c = isValid() ? (d_min[i] + d_max[i]) / 2 : 0;
            double h = isValid() ? Math.max(d_max[i] - d_min[i], minSize) / 2 : size / 2;
            b.d_min[i] = c - h;
            b.d_max[i] = c + h;
        }
        return b;
    }

    /** Where the other box lies relative to this one; touching boxes intersect. */
    public Containment test(AABox o) {
        boolean inside = true;
        for (int i = 0; i < 3; i++) {
            if (o.d_min[i] > d_max[i] || o.d_max[i] < d_min[i]) return Containment.OUTSIDE;
            inside &= o.d_min[i] >= d_min[i] && o.d_max[i] <= d_max[i];
        }
        return inside ? Containment.INSIDE : Containment.INTERSECTS;
    }

    @Override
    public String toString() {
        return String.format("[%g, %g, %g] - [%g, %g, %g]", d_min[0], d_min[1], d_min[2], d_max[0], d_max[1], d_max[2]);
    }
}
