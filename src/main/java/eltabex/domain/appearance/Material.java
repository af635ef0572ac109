/*
 * Pairs drawing attributes with the real-world width and height that one copy of the texture
 * covers. pseudoEquals compares only the diffuse colour, the diffuse texture and that size, which
 * lets a cache share equal appearances that have different names.
 */
package eltabex.domain.appearance;

import org.jscience.physics.units.SI;

import eltabex.domain.geom.AFDSObject;

import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.MatChannel;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.theUtil;

/**
 * An appearance: the material attributes surfaces are drawn with, and the size one copy of its
 * texture covers.
 */
public class Material extends AFDSObject implements IMaterial {
    static final long serialVersionUID = 1L;

    private final IMatAttrs d_attrs;
    private final UnitDouble d_width;
    private final UnitDouble d_height;

    /**
     * Without a size given, one copy of the texture covers one metre by one metre.
     */
    public Material(String name, IMatAttrs attrs) {
        this(name, attrs, new UnitDouble(1.0, SI.METER), new UnitDouble(1.0, SI.METER));
    }

    public Material(String name, IMatAttrs attrs, UnitDouble width, UnitDouble height) {
        super(name);
        d_attrs = attrs;
        d_width = width;
        d_height = height;
    }

    @Override
    public IMatAttrs getAttributes() {
        return d_attrs;
    }

    public UnitDouble getWidth() {
        return d_width;
    }

    public UnitDouble getHeight() {
        return d_height;
    }

    /** Equal when the attributes and texture size are equal, whatever the names. */
    public boolean pseudoEquals(Material other) {
        // For example, two differently named materials with the same diffuse colour, no texture
        // and a size of 1 m by 1 m compare equal; the attributes' other channels are not compared.
        return other != null && theUtil.equal(d_attrs.getColor(MatChannel.DIFFUSE), other.d_attrs.getColor(MatChannel.DIFFUSE))
                && theUtil.equal(d_attrs.getTexture(MatChannel.DIFFUSE), other.d_attrs.getTexture(MatChannel.DIFFUSE))
                && d_width.equals(other.d_width) && d_height.equals(other.d_height);
    }
}
