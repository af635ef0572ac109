package eltabex.domain.geom;

import eltabex.domain.PyroList;

import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;

/**
 * A named group of model objects.
 */
public class ModelComposite extends PyroList<IModelObj> implements IModelObj {
    static final long serialVersionUID = 1L;

    public ModelComposite(String name) {
        super(name);
    }

    /** A group has no geometry of its own; its members show themselves. */
    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        return DisplayGeom.EMPTY;
    }
}
