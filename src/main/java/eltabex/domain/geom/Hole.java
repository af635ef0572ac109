/*
 * Keeps a hole's volume, which passes through Geometry.finalize on every assignment, and shows it
 * as one translucent shape with no texture. It is written to FDS as a HOLE namelist, reports that
 * a control may switch it, and gives no fragment generator.
 */
package eltabex.domain.geom;

import java.awt.Color;
import java.util.Collection;

import eltabex.domain.rasterization.IFDSObjProps;
import eltabex.geom.Geometry;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UVEmpty;
import thunderheadeng.scene3d.geom.UniformProps;

/**
 * A volume cut out of the obstructions it meets.
 */
public class Hole extends AFDSObject implements IHole {
    static final long serialVersionUID = 1L;
    /**
     * Alpha 64 of 255, about a quarter opaque, so what lies behind the hole stays visible.
     */
    private static final Color HOLE_COLOR = new Color(255, 0, 255, 64);

    private IGeom d_geom;

    public Hole(String name, IGeom geom) {
        super(name);
        // The constructor always finalizes with modInPlace true; setGeom passes on the caller's
        // flag.
        d_geom = Geometry.finalize(geom, true);
    }

    @Override
    public IGeom getGeom() {
        return d_geom;
    }

    @Override
    public void setGeom(IGeom geom, boolean modInPlace) {
        d_geom = Geometry.finalize(geom, modInPlace);
        changedEvt();
    }

    /** A hole shows as its own translucent volume. */
    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        // The face has no surface and cull 0, and UVEmpty gives it no texture coordinates.
        return new DisplayGeom(d_geom, UVEmpty.OBJ, new UniformProps(new IPrimProps.Face(HOLE_COLOR, null, 0)));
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
        types.add("HOLE");
    }
}
