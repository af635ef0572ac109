// Replacement of JScience 3's org.jscience.physics.units.SI: the SI units this program names.
package org.jscience.physics.units;

public final class SI {
    private SI() {
    }

    public static final Unit METER = new Unit(javax.measure.unit.SI.METRE, "m");
    public static final Unit SECOND = new Unit(javax.measure.unit.SI.SECOND, "s");
    public static final Unit CELSIUS = new Unit(javax.measure.unit.SI.CELSIUS, "\u00b0C");
    public static final Unit SQUARE_METER = new Unit(javax.measure.unit.SI.SQUARE_METRE, "m\u00b2");

    public static Unit MILLI(Unit u) {
        return new Unit(javax.measure.unit.SI.MILLI(u.d_unit), "m" + u);
    }

    public static Unit CENTI(Unit u) {
        return new Unit(javax.measure.unit.SI.CENTI(u.d_unit), "c" + u);
    }

    public static Unit KILO(Unit u) {
        return new Unit(javax.measure.unit.SI.KILO(u.d_unit), "k" + u);
    }
}
