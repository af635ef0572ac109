// Replacement of JScience 3's org.jscience.physics.units.NonSI: the non-SI units this program names.
package org.jscience.physics.units;

public final class NonSI {
    private NonSI() {
    }

    public static final Unit INCH = new Unit(javax.measure.unit.NonSI.INCH, "in");
    public static final Unit FOOT = new Unit(javax.measure.unit.NonSI.FOOT, "ft");
    public static final Unit YARD = new Unit(javax.measure.unit.NonSI.YARD, "yd");
    /** Obscuration per length, as FDS's ACTIVATION_OBSCURATION. */
    public static final Unit PERCENT_PER_METER = new Unit(
            javax.measure.unit.NonSI.PERCENT.divide(javax.measure.unit.SI.METRE), "%/m");
}
