package eltabex.geom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.geometry.objs.IGeom;

/**
 * The program's geometry conventions: the length unit of all stored geometry, the pool of points
 * shared while geometry is read in, and the last step a geometry takes before an object stores it.
 */
public final class Geometry {
    /**
     * All stored lengths are in metres; unit values are converted with this on the way in and out.
     */
    public static final Unit LU = SI.METER;

    /**
     * Points shared while geometry is read in: a reader looks each point up here so that equal
     * points become one instance, and empties the pool when it is done.
     */
    public static final Map<Point3d, Point3d> P3D_POOL = new ConcurrentHashMap<>();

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
