package eltabex.geom;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

/**
 * An object with geometry that the model view can show and pick.
 */
public interface IGeomSource {
    public AABox getBounds();

    public IGeom getGeom();

    /**
     * props decides how the geometry is drawn, for example face error and cut holes when it is an
     * IPyroDisplayProps.
     */
    public DisplayGeom getDisplayGeom(IDisplayProps props);

    /**
     * Reports where the pick ray from pkRayPnt along pkRayVec (up to pkRayPnt2) meets the
     * geometry.
     */
    public void pickPoints(IIsectCollector iec, IIsectFilter fil, Point3d pkRayPnt, Point3d pkRayPnt2,
        Vector3d pkRayVec, ITest<AABox> test);

    /**
     * Adds this object to pbc when its geometry meets the hull.
     */
    public void pickBox(IBoxCollector pbc, IIsectFilter fil, ConvexHull hull);
}
