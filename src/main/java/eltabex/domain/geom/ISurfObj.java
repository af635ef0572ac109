package eltabex.domain.geom;

import java.util.function.Predicate;

import eltabex.domain.boundcond.surf.Surface;

import thunderheadeng.scene3d.geom.IUVObj;

/**
 * An object whose faces carry surfaces: one for all faces, or one a face.
 */
public interface ISurfObj extends FDSObject {
    /** Which surfaces the object's faces may take. */
    public Predicate<Surface> getSurfFilter();

    /**
     * One entry for all faces or one entry per face, matching getNumFaces.
     */
    public Surface[] getSurfaces();

    /**
     * Implementations may keep only the entries they use; Vent keeps just the first.
     */
    public void setSurfaces(Surface[] surfaces);

    public IUVObj getTexMapper();

    public void setTexMapper(IUVObj mapper);

    public int getNumFaces();

    public TexOrigin getTextureOrigin();

    public void setTextureOrigin(TexOrigin origin);
}
