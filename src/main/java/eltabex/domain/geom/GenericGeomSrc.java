/*
 * Wraps a geometry that the caller supplies together with a texture mapper and display props that
 * stay fixed after construction. Only the geometry can be replaced, and each replacement fires a
 * change event.
 */
package eltabex.domain.geom;

import eltabex.domain.IPyroGeomSrc;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.IUVObj;

/**
 * A named geometry with its own props, such as imported lines.
 */
public class GenericGeomSrc extends AFDSObject implements IModelObj, IPyroGeomSrc {
    static final long serialVersionUID = 1L;

    private IGeom d_geom;
    private final IUVObj d_uv;
    private final IPropsSrc d_props;

    public GenericGeomSrc(String name, IGeom geom, IUVObj uv, IPropsSrc props) {
        super(name);
        d_geom = geom;
        d_uv = uv;
        d_props = props;
    }

    @Override
    public IGeom getGeom() {
        return d_geom;
    }

    @Override
    public void setGeom(IGeom geom) {
        d_geom = geom;
        changedEvt();
    }

    public IPropsSrc getDisplayProps() {
        return d_props;
    }

    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        // The props argument is ignored; each call builds a new DisplayGeom from the current
        // geometry and the fixed mapper and props.
        return new DisplayGeom(d_geom, d_uv, d_props);
    }
}
