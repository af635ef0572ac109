package eltabex.domain.geom;

import eltabex.domain.IPyroObject;

import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;

/**
 * An object of the model's geometry tree: what the model view shows.
 */
public interface IModelObj extends IPyroObject {
    /**
     * May return DisplayGeom.EMPTY when the object has nothing of its own to show.
     */
    public DisplayGeom getDisplayGeom(IDisplayProps props);
}
