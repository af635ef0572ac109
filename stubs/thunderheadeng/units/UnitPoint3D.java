// Replacement of the maker's units type: a point with its length unit.
package thunderheadeng.units;

import java.io.Serializable;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

public final class UnitPoint3D implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Point3d d_point;
    private final Unit d_unit;

    public UnitPoint3D(Point3d point, Unit unit) {
        d_point = new Point3d(point);
        d_unit = unit;
    }

    public Point3d getValue(Unit unit) {
        double f = UnitDouble.convert(1.0, d_unit, unit);
        return new Point3d(d_point.x * f, d_point.y * f, d_point.z * f);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnitPoint3D && ((UnitPoint3D) o).d_point.equals(d_point) && ((UnitPoint3D) o).d_unit.equals(d_unit);
    }

    @Override
    public int hashCode() {
        return d_point.hashCode() * 31 + d_unit.hashCode();
    }
}
