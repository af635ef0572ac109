/*
 * Holds a vent's rectangle and its extra geometry in a VentGeom, its single surface, spread rate,
 * outside conditions and texture settings. VentGeom's fields are final, so each geometry setter
 * builds a new VentGeom. It copies the current rectangle and values, replaces the one that
 * changed, and then calls changedEvt so the domain learns of it. The display takes the vent's
 * first colour, or the surface's colour when that is null, over the texture mapper.
 */
package eltabex.domain.geom;

import java.io.Serializable;
import java.util.Collection;
import java.util.function.Predicate;

import javax.vecmath.Vector3d;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.rasterization.IFDSObjProps;

import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

/**
 * A vent: a rectangle on an axis plane with a surface.
 */
public class Vent extends AFDSObject implements ISurfObj {
    /** Not 1: a Vent of UID 1 in a file is the legacy vent of builds 76 and 78 (see EltaBexObjectInputStream). */
    static final long serialVersionUID = 2L;

    /** The vent's rectangle with its normal, louver, fire spread source and radius. */
    public static class VentGeom extends AARectangle {
        static final long serialVersionUID = 1L;

        public final Vector3d normal;
        public final UnitPoint3D spreadSource;
        public final Vector3d louver;
        public final UnitDouble radius;

        public VentGeom(AARectangle rect, Vector3d normal, UnitPoint3D spreadSource, Vector3d louver, UnitDouble radius) {
            super(rect.d_plane, rect.d_planeVal, rect.d_minx, rect.d_miny, rect.d_maxx, rect.d_maxy);
            this.normal = normal;
            this.spreadSource = spreadSource;
            this.louver = louver;
            this.radius = radius;
        }
    }

    /** The temperature and pressure outside an open vent. */
    public static class OpenProps implements Serializable {
        static final long serialVersionUID = 1L;

        public final UnitDouble temp;
        public final UnitDouble pressure;

        public OpenProps(UnitDouble temp, UnitDouble pressure) {
            this.temp = temp;
            this.pressure = pressure;
        }
    }

    private Surface d_surf;
    private VentGeom d_geom;
    private UnitDouble d_spreadRate;
    /**
     * Null until setOpenProps is called.
     */
    private OpenProps d_openProps;
    /**
     * Textures start at the world origin, not relative to the object, until they are set
     * otherwise.
     */
    private TexOrigin d_texOrigin = TexOrigin.defaultWorld();
    private IUVObj d_texMapper = FDSUtil.getDefaultTexMapper();

    public Vent(String name, Surface surf, AARectangle rect, UnitDouble spreadRate, UnitPoint3D spreadSource) {
        super(name);
        d_surf = surf;
        // Copies rect's plane and bounds; the normal, louver and radius start out null.
        d_geom = new VentGeom(rect, null, spreadSource, null, null);
        d_spreadRate = spreadRate;
    }

    public UnitDouble getSpreadRate() {
        return d_spreadRate;
    }

    public OpenProps getOpenProps() {
        return d_openProps;
    }

    public void setOpenProps(OpenProps props) {
        d_openProps = props;
        changedEvt();
    }

    public void setNormal(Vector3d normal) {
        // Passing d_geom as the rectangle keeps the plane and bounds, so only the normal changes.
        d_geom = new VentGeom(d_geom, normal, d_geom.spreadSource, d_geom.louver, d_geom.radius);
        changedEvt();
    }

    public void setLouver(Vector3d louver) {
        d_geom = new VentGeom(d_geom, d_geom.normal, d_geom.spreadSource, louver, d_geom.radius);
        changedEvt();
    }

    @Override
    public IGeom getGeom() {
        return d_geom;
    }

    /** The vent's geometry is always a rectangle; geom is kept when it is one. */
    @Override
    public void setGeom(IGeom geom, boolean modInPlace) {
        // A geom that is not an AARectangle throws ClassCastException here. modInPlace is not
        // used, because a new VentGeom is always built that keeps the current normal, spread
        // source, louver and radius.
        AARectangle r = (AARectangle) geom;
        d_geom = new VentGeom(r, d_geom.normal, d_geom.spreadSource, d_geom.louver, d_geom.radius);
        changedEvt();
    }

    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        // getColors returns a copy; when its first colour is null, newObstFaceProps falls back to
        // the surface's colour.
        return new DisplayGeom(d_geom, d_texMapper, new UniformProps(FDSUtil.newObstFaceProps(getColors()[0], d_surf, 0)));
    }

    @Override
    public IFDSObjProps getFragGenerator() {
        return null;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    @Override
    public void getCustomFDSTypes(Collection<String> types) {
        types.add("VENT");
    }

    @Override
    public Predicate<Surface> getSurfFilter() {
        // Every surface is accepted.
        return s -> true;
    }

    @Override
    public Surface[] getSurfaces() {
        // A new one-element array on each call, so writing into it does not change the vent.
        return new Surface[] { d_surf };
    }

    @Override
    public void setSurfaces(Surface[] surfaces) {
        // Only the first element is kept; an empty array throws ArrayIndexOutOfBoundsException.
        d_surf = surfaces[0];
        changedEvt();
    }

    @Override
    public IUVObj getTexMapper() {
        return d_texMapper;
    }

    @Override
    public void setTexMapper(IUVObj mapper) {
        d_texMapper = mapper;
        changedEvt();
    }

    @Override
    public int getNumFaces() {
        // One face, to match the single surface.
        return 1;
    }

    @Override
    public TexOrigin getTextureOrigin() {
        return d_texOrigin;
    }

    @Override
    public void setTextureOrigin(TexOrigin origin) {
        d_texOrigin = origin;
        changedEvt();
    }
}
