/*
 * Two origins are equal when their points hold the same coordinates and their relative flags
 * match, so a TexOrigin can serve as a map or set key.
 */
package eltabex.domain.geom;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * Where textures start: a point in the world, or relative to the object.
 */
public final class TexOrigin implements Serializable {
    static final long serialVersionUID = 1L;

    public final Point3d origin;
    public final boolean relative;

    public TexOrigin(Point3d origin, boolean relative) {
        this.origin = origin;
        this.relative = relative;
    }

    public static TexOrigin defaultWorld() {
        // A new point at (0, 0, 0) on each call, with relative false.
        return new TexOrigin(new Point3d(), false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TexOrigin && ((TexOrigin) o).origin.equals(origin) && ((TexOrigin) o).relative == relative;
    }

    @Override
    public int hashCode() {
        // This matches equals: equal points and equal flags give equal hashes.
        return origin.hashCode() ^ Boolean.hashCode(relative);
    }
}
