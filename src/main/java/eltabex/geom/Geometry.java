package eltabex.geom;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.geometry.objs.IGeom;

/**
 * The program's geometry conventions: the length unit of all stored geometry, and the last step
 * a geometry takes before an object stores it.
 */
public final class Geometry {
    public static final Unit LU = SI.METER;

    private Geometry() {
    }

    /**
     * The geometry as an object stores it. Geometry is kept as given, so the same object comes
     * back and callers can tell an unchanged geometry by reference.
     */
    public static IGeom finalize(IGeom geom, boolean modInPlace) {
        return geom;
    }
}
