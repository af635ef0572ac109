/*
 * Reading a serialized Vent or VentGeom makes each class's readResolve return a newly built
 * eltabex.domain.geom.Vent or VentGeom, copying the stored fields across. No code here sets the
 * instance fields: the serialization runtime fills them from the stream, and readResolve is the
 * only place they are read.
 */
package eltabex.legacy.v76.domain.geom;

import java.io.ObjectStreamException;
import java.util.Collection;
import java.util.function.Predicate;

import javax.vecmath.Vector3d;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.AFDSObject;
import eltabex.domain.geom.ISurfObj;
import eltabex.domain.geom.TexOrigin;
import eltabex.domain.rasterization.IFDSObjProps;

import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

public class Vent extends AFDSObject implements ISurfObj
{
	/**
	 * Must equal the identifier recorded in existing streams, or reading them fails with
	 * InvalidClassException.
	 */
	static final long serialVersionUID = 1;

	public static class VentGeom extends AARectangle
	{
		static final long serialVersionUID = 1197847271739936759L;

		/**
		 * The null initializers apply only to objects made with new. Deserialization writes the
		 * stream's values into these final fields, and null is not a constant expression, so
		 * readResolve sees the stored values.
		 */
		public final Vector3d normal = null;
		public final FireSpread fireSpread = null;
		public final Vector3d louver = null;
		public final UnitDouble radius = null;
		
		// Replaces the deserialized legacy geometry with the current type
		private Object readResolve() throws ObjectStreamException
		{
			// Only the fire-spread source point is carried over, and it is null when no FireSpread
			// was stored.
			UnitPoint3D source = fireSpread == null ? null : fireSpread.d_source;
			return new eltabex.domain.geom.Vent.VentGeom(this, normal, source, louver, radius);
		}
	}
	
	private Surface d_surf;
	private AARectangle d_quad;
	private Vector3d d_normal;
	private TexOrigin d_texOrigin;
	private IUVObj d_texMapper;
	private Vector3d d_louver;
	private eltabex.domain.geom.Vent.OpenProps d_openProps;
	private FireSpread d_fireSpread;
	
	public Vent(String p_name)
	{
		super(p_name);
	}
	@Override
	public IFDSObjProps getFragGenerator() {
		return null;
	}
	@Override
	public boolean isControllable() {
		return false;
	}
	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props) {
		return null;
	}
	@Override
	public IGeom getGeom() {
		return null;
	}
	@Override
	public void getCustomFDSTypes(Collection<String> types) {
	}
	@Override
	public Predicate<Surface> getSurfFilter() {
		return null;
	}
	@Override
	public Surface[] getSurfaces() {
		return null;
	}
	@Override
	public void setSurfaces(Surface[] p_surface) {
	}
	@Override
	public IUVObj getTexMapper() {
		return null;
	}
	@Override
	public void setTexMapper(IUVObj p_uvMapper) {
	}
	@Override
	public int getNumFaces() {
		return 0;
	}
	@Override
	public TexOrigin getTextureOrigin() {
		return null;
	}
	@Override
	public void setTextureOrigin(TexOrigin p_texOrigin) {
	}
	
	// Replaces the deserialized legacy vent with the current type
	private Object readResolve() throws ObjectStreamException
	{
		// Rebuilding the rectangle from its plane, plane value and bounds keeps the new vent from
		// sharing the decoded d_quad. Rate and source are both null without a FireSpread.
		final eltabex.domain.geom.Vent p = new eltabex.domain.geom.Vent(
			getName(),
			d_surf,
			new AARectangle(d_quad.d_plane, d_quad.d_planeVal, d_quad.d_minx, d_quad.d_miny, d_quad.d_maxx, d_quad.d_maxy),
			d_fireSpread == null ? null : d_fireSpread.d_spreadRate,
			d_fireSpread == null ? null : d_fireSpread.d_source
		);
		p.setNormal(d_normal);
		p.setTextureOrigin(d_texOrigin);
		p.setTexMapper(d_texMapper);
		p.setLouver(d_louver);
		// A new OpenProps is built from the stored temperature and pressure only when one was
		// stored; otherwise setOpenProps is not called.
		if(d_openProps != null)
			p.setOpenProps(new eltabex.domain.geom.Vent.OpenProps(d_openProps.temp, d_openProps.pressure));
		return p;
	}
}
