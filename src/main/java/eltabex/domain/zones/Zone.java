/*
 * A pressure zone that stores its box in the length unit and serves it as box geometry for display
 * and editing. Its single colour lives at index 0 of the inherited colour array. The outer flag is
 * fixed at construction, and an outer zone can be built only by code in this package, through the
 * four-argument constructor.
 */
package eltabex.domain.zones;

import java.awt.Color;

import eltabex.domain.IPyroGeomSrc;
import eltabex.domain.geom.AFDSObject;
import eltabex.domain.geom.IModelObj;
import eltabex.geom.Geometry;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UVEmpty;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.units.UnitAABox;

/**
 * A pressure zone: a box of the model; the outer zone stands for all outside the model.
 */
public class Zone extends AFDSObject implements IPyroGeomSrc, IModelObj {
    static final long serialVersionUID = 1L;

    private UnitAABox d_box;
    private final boolean d_outer;

    public Zone(String name, Color color, UnitAABox box) {
        this(name, color, box, false);
    }

    Zone(String name, Color color, UnitAABox box, boolean outer) {
        super(name);
        setColors(new Color[] { color });
        d_box = box;
        d_outer = outer;
    }

    public boolean isOuter() {
        return d_outer;
    }

    public Color getColor() {
        return getColors()[0];
    }

    public void setColor(Color color) {
        setColors(new Color[] { color });
    }

    public void setBox(UnitAABox box) {
        d_box = box;
        changedEvt();
    }

    @Override
    public IGeom getGeom() {
        // Each call builds a new box geometry from the stored box, converted to the length unit.
        return new AABoxGeom(d_box.getValue(Geometry.LU));
    }

    @Override
    public void setGeom(IGeom geom) {
        // Only the bounding box of the given geometry is kept, and going through setBox fires the
        // change event.
        setBox(new UnitAABox(geom.getBoundingBox(new AABox()), Geometry.LU));
    }

    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        // The zone's colour fills every face; the display props passed in are not consulted.
        return new DisplayGeom(getGeom(), UVEmpty.OBJ, new UniformProps(new IPrimProps.Face(getColor(), null, 0)));
    }
}
