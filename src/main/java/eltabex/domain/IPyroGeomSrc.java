/*
 * Default implementations that route a geometry source's bounds and picking through the geometry
 * returned by getGeom(). setGeom(geom, allowPositive) passes the geometry through
 * Geometry.finalize before storing it with the single-argument setGeom.
 */
package eltabex.domain;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import eltabex.geom.Geometry;
import eltabex.geom.IGeomSource;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.IMutableGeomSrc;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

public interface IPyroGeomSrc extends IGeomSource,IPyroObject,IMutableGeomSrc
{
	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props);

	/**
	 * Finalizes the given geometry and sets it
	 */
	public default void setGeom(IGeom geom,boolean allowPositive)
	{
		setGeom(Geometry.finalize(geom,allowPositive));
	}

	/**
	 * Calculates the bounds of the given *local* geometry (i.e. does not include
	 * transform)
	 */
	@Override
	public default AABox getBounds()
	{
		return getGeom().getBoundingBox(new AABox());
	}

	@Override
	public default void pickPoints(IIsectCollector iec,IIsectFilter fil,Point3d pkRayPnt,Point3d pkRayPnt2,
		Vector3d pkRayVec,ITest<AABox> test)
	{
		// The filter is asked first, so a rejected object yields no hits; an accepted one passes
		// itself as the owner of its hits.
		if (!fil.acceptPickObject(this)) return;
		getGeom().pickPoints(iec,fil,this,pkRayPnt,pkRayPnt2,pkRayVec,test);
	}

	@Override
	public default void pickBox(IBoxCollector pbc,IIsectFilter fil,ConvexHull hull)
	{
		if (!fil.acceptPickObject(this)) return;
		// This whole source is added to the collector once when its geometry intersects the hull.
		if (getGeom().intersectsBox(this,fil,hull)) pbc.add(this);
	}

}
