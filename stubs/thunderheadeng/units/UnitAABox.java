// Replacement of the maker's units type: an axis-aligned box with the length unit of its values.
package thunderheadeng.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import thunderheadeng.geometry.AABox;

public final class UnitAABox implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AABox d_box;
    private final Unit d_unit;

    public UnitAABox(AABox box, Unit unit) {
        d_box = box;
        d_unit = unit;
    }

    /** The box in the given length unit. */
    public AABox getValue(Unit unit) {
        double f = UnitDouble.convert(1.0, d_unit, unit);
        return new AABox(d_box.getMinX() * f, d_box.getMinY() * f, d_box.getMinZ() * f,
                d_box.getMaxX() * f, d_box.getMaxY() * f, d_box.getMaxZ() * f);
    }
}
