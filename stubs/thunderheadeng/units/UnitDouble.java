// Replacement of the maker's units type: a double with its unit.
package thunderheadeng.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

public final class UnitDouble implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double d_value;
    private final Unit d_unit;

    public UnitDouble(double value, Unit unit) {
        d_value = value;
        d_unit = unit;
    }

    public static double convert(double value, Unit from, Unit to) {
        return from.equals(to) ? value : from.getConverterTo(to).convert(value);
    }

    public double getValue(Unit unit) {
        return convert(d_value, d_unit, unit);
    }

    public double getValueNoUnit() {
        return d_value;
    }

    public Unit getUnit() {
        return d_unit;
    }

    /** The sum, in this value's unit. */
    public UnitDouble add(UnitDouble other) {
        return new UnitDouble(d_value + other.getValue(d_unit), d_unit);
    }

    /** Compares with the other value converted to this one's unit. */
    public int compareTo(UnitDouble other) {
        return Double.compare(d_value, other.getValue(d_unit));
    }

    /** The same number in another unit, without conversion. */
    public UnitDouble reinterpret(Unit unit) {
        return new UnitDouble(d_value, unit);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UnitDouble)) return false;
        UnitDouble u = (UnitDouble) o;
        return u.d_value == d_value && u.d_unit.equals(d_unit);
    }

    @Override
    public int hashCode() {
        return Double.hashCode(d_value) * 31 + d_unit.hashCode();
    }

    @Override
    public String toString() {
        return d_value + " " + d_unit;
    }
}
