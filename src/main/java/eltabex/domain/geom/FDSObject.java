package eltabex.domain.geom;

import java.util.Collection;

import eltabex.domain.IPyroGeomSrc;
import eltabex.domain.rasterization.IFDSObjProps;

import thunderheadeng.geometry.objs.IGeom;

/**
 * A model object with geometry that is written to the FDS input file.
 */
public interface FDSObject extends IModelObj, IPyroGeomSrc {
    /** How the object is split into FDS blocks. */
    public IFDSObjProps getFragGenerator();

    /** Whether a control may switch the object on and off. */
    public boolean isControllable();

    /** Adds the FDS namelists the object is written as. */
    public void getCustomFDSTypes(Collection<String> types);

    @Override
    public default void setGeom(IGeom geom) {
        // Passes false, so geometry given through this form is not modified in place.
        setGeom(geom, false);
    }
}
