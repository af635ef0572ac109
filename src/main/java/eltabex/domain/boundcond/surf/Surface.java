/*
 * A named boundary condition with a colour, an optional appearance and a thermal description that
 * never changes. The package-private constructor can tag the surface with a predefined kind, which
 * isPredefined tests. As a material, it draws with its appearance's attributes, or with its plain
 * colour when it has no appearance.
 */
package eltabex.domain.boundcond.surf;

import java.awt.Color;

import eltabex.domain.appearance.Material;
import eltabex.domain.geom.AFDSObject;

import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.MatAttrs;

/**
 * A boundary condition: its name, colour, appearance and thermal description. The predefined
 * surfaces stand for FDS's own.
 */
public class Surface extends AFDSObject implements IMaterial {
    static final long serialVersionUID = 1L;
    public static final Object EVT_APPEARANCE = "Surface.EVT_APPEARANCE";
    public static final Object EVT_COLOR = "Surface.EVT_COLOR";

    private Color d_color;
    private Material d_appearance;
    private final SurfDescStatic d_desc;
    private final PredefSurf d_predef;

    public Surface(String name, Color color, Material appearance, SurfDescStatic desc) {
        this(name, color, appearance, desc, null);
    }

    /**
     * Package-private so that only this package, as SurfaceList does, can mark a surface
     * predefined; the public constructor passes null.
     */
    Surface(String name, Color color, Material appearance, SurfDescStatic desc, PredefSurf predef) {
        super(name);
        d_color = color;
        d_appearance = appearance;
        d_desc = desc;
        d_predef = predef;
    }

    public boolean isPredefined(PredefSurf type) {
        return d_predef == type;
    }

    public Color getColor() {
        return d_color;
    }

    public Material getAppearance() {
        return d_appearance;
    }

    /** The appearance's attributes, or the surface colour when it has no appearance. */
    @Override
    public IMatAttrs getAttributes() {
        // Without an appearance, each call builds a new MatAttrs from the colour, with no texture.
        return d_appearance != null ? d_appearance.getAttributes() : new MatAttrs(d_color, null);
    }
}
