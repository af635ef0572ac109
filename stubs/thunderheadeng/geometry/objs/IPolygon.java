// Replacement of the maker's geometry library: a planar face bounded by loops of points; loop 0
// is the outer boundary, counterclockwise seen from the plane's front, the others are holes.
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.Plane3d;

public interface IPolygon extends IFace {
    int getNumLoops();

    int getNumPoints(int loop);

    Point3d getPoint(int loop, int i);

    Plane3d getPlane();
}
