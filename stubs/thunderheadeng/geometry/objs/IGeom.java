// Replacement of the maker's geometry library: a geometry made of primitives (faces, lines, points).
package thunderheadeng.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

public interface IGeom extends Serializable {
    /** Adds the geometry's bounds to box and returns box. */
    AABox getBoundingBox(AABox box);

    /** The number of primitives of the types whose bits are set: 1 faces, 2 lines, 4 points. */
    int getNumPrims(int type);

    /** False for a closed solid that encloses a volume. */
    boolean isShell();

    /**
     * Reports to iec, for src, each point where the ray from rayPnt along rayVec meets a face,
     * up to rayPnt2; pieces whose bounds fail test are skipped.
     */
    default void pickPoints(IIsectCollector iec, IIsectFilter fil, Object src, Point3d rayPnt, Point3d rayPnt2,
            Vector3d rayVec, ITest<AABox> test) {
        if (!test.test(getBoundingBox(new AABox()))) return;
        double len = rayVec.length(), tmax = rayPnt.distance(rayPnt2) / len;
        for (Triangle t : GeomUtil.getTriangles(0.1, GeomUtil.explode(this, IFace.class).toArray(new IFace[0]))) {
            double s = t.intersectRay(rayPnt, rayVec);
            if (s >= 0 && s <= tmax) {
                Point3d p = new Point3d(rayVec);
                p.scaleAdd(s, rayPnt);
                iec.add(src, p, s * len);
            }
        }
    }

    /** True when some face of the geometry reaches into the hull. */
    default boolean intersectsBox(Object src, IIsectFilter fil, ConvexHull hull) {
        for (IFace f : GeomUtil.explode(this, IFace.class))
            for (Triangle t : GeomUtil.getTriangles(0.1, new IFace[] { f }))
                if (t.meetsHull(hull)) return true;
        return false;
    }
}
