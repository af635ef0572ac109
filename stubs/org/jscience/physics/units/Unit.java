// Replacement of JScience 3's org.jscience.physics.units.Unit (no registry serves it): hands the
// conversions on to JScience 4's javax.measure.unit.
package org.jscience.physics.units;

import java.io.Serializable;

import javax.measure.converter.UnitConverter;

public final class Unit implements Serializable {
    private static final long serialVersionUID = 1L;

    final javax.measure.unit.Unit<?> d_unit;
    private final String d_symbol;

    Unit(javax.measure.unit.Unit<?> unit, String symbol) {
        d_unit = unit;
        d_symbol = symbol;
    }

    /** Converts values of this unit to values of the given one. */
    public Converter getConverterTo(Unit other) {
        return new Converter(d_unit.getConverterTo(other.d_unit));
    }

    public static final class Converter {
        private final UnitConverter d_conv;

        Converter(UnitConverter conv) {
            d_conv = conv;
        }

        public double convert(double value) {
            return d_conv.convert(value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Unit && ((Unit) o).d_unit.equals(d_unit);
    }

    @Override
    public int hashCode() {
        return d_unit.hashCode();
    }

    @Override
    public String toString() {
        return d_symbol;
    }
}
