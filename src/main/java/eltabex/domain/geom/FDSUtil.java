package eltabex.domain.geom;

import java.awt.Color;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.geom.IPyroDisplayProps;
import eltabex.geom.TexCoordGenerator;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.IUVPrim;
import thunderheadeng.scene3d.geom.UVUniform;

public final class FDSUtil {
    private FDSUtil() {
    }

    /** Texture coordinates projected from the world origin. */
    public static IUVPrim getDefaultPrimTexMapper() {
        // Projects from the world origin, with the origin not relative to the object.
        return new TexCoordGenerator(null, TexOrigin.defaultWorld());
    }

    public static IUVObj getDefaultTexMapper() {
        return new UVUniform(getDefaultPrimTexMapper());
    }

    /** The texture mapper an object is shown with. */
    public static IUVObj getDisplayTexMapper(IGeom geom, TexOrigin origin, IUVObj texMapper, boolean rasterized) {
        // Returns texMapper unchanged; geom, origin and rasterized do not affect the result.
        return texMapper;
    }

    /**
     * The display of obj split into FDS blocks, for a view that asks for it; null shows the
     * object's own geometry. The 3D view that asks for blocks is a stand-in, so none is built.
     */
    public static DisplayGeom getRastDisplay(IPyroDisplayProps props, FDSObject obj, TexOrigin origin) {
        // Always null, so every view shows the object's own geometry.
        return null;
    }

    /** Face props of an obstruction: the colour given, else its surface's. */
    public static IPrimProps.Face newObstFaceProps(Color color, Surface surf, int cull) {
        // surf must not be null when color is null, or this throws.
        return new IPrimProps.Face(color != null ? color : surf.getColor(), surf, cull);
    }
}
