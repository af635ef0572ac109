package eltabex.domain;

import java.util.ArrayList;
import java.util.Collection;

import eltabex.PyroMod;
import eltabex.geom.IGeomSource;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.search.Containment;

/**
 * Finds the model's objects near one another.
 */
public class GeomProx {
    private final PyroMod d_model;

    public GeomProx(PyroMod model) {
        d_model = model;
    }

    /** The model's objects, other than obj, whose bounds meet obj's. */
    public Collection<IGeomSource> getNearObjs(IGeomSource obj) {
        AABox box = obj.getBounds();
        Collection<IGeomSource> near = new ArrayList<>();
        // Only obstructions are searched, nested groups included. obj is skipped by identity, and
        // any object whose box is not wholly outside counts as near.
        for (IGeomSource gs : d_model.getObstructions().flatten(IGeomSource.class))
            if (gs != obj && box.test(gs.getBounds()) != Containment.OUTSIDE) near.add(gs);
        return near;
    }
}
