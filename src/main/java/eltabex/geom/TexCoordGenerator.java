/*
 * A source of texture coordinates tied to one geometry object and a texture origin.
 */
package eltabex.geom;

import eltabex.domain.geom.TexOrigin;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.IUVPrim;

/**
 * Texture coordinates projected onto a geometry's faces from a texture origin.
 */
public class TexCoordGenerator implements IUVPrim {
    static final long serialVersionUID = 1L;

    private final IGeom d_geom;
    private final TexOrigin d_origin;

    public TexCoordGenerator(IGeom geom, TexOrigin origin) {
        d_geom = geom;
        d_origin = origin;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both refer to the same geometry instance and to equal origins;
        // Geometry.finalize hands back the same object, so an unchanged geometry still matches.
        return o instanceof TexCoordGenerator && ((TexCoordGenerator) o).d_geom == d_geom
                && ((TexCoordGenerator) o).d_origin.equals(d_origin);
    }

    @Override
    public int hashCode() {
        // The identity hash agrees with equals' reference test on the geometry.
        return System.identityHashCode(d_geom) ^ d_origin.hashCode();
    }
}
