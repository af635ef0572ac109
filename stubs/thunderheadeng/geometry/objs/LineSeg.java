// Replacement of the maker's geometry library: a straight line between two points.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;

public class LineSeg implements IPrimitive {
    private static final long serialVersionUID = 1L;

    private final Point3d d_p1;
    private final Point3d d_p2;

    public LineSeg(Point3d p1, Point3d p2) {
        d_p1 = p1;
        d_p2 = p2;
    }

    public AABox getBoundingBox(AABox box) {
        box.add(d_p1);
        box.add(d_p2);
        return box;
    }

    public int getNumPrims(int type) {
        return (type & 2) != 0 ? 1 : 0;
    }

    /** A line encloses no volume. */
    public boolean isShell() {
        return true;
    }
}
