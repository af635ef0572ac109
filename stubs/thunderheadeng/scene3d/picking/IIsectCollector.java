// Replacement of the maker's scene type: collects the points where a pick ray meets objects.
package thunderheadeng.scene3d.picking;

import javax.vecmath.Point3d;

public interface IIsectCollector {
    /** The ray meets obj at pnt, dist along the ray from its start. */
    void add(Object obj, Point3d pnt, double dist);
}
