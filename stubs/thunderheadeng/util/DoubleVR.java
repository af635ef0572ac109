// Replacement of the maker's utility: a range of allowed double values.
package thunderheadeng.util;

public final class DoubleVR {
    private final double d_min;
    private final boolean d_inclusive;

    private DoubleVR(double min, boolean inclusive) {
        d_min = min;
        d_inclusive = inclusive;
    }

    /** Values above min; with inclusive, min itself too. */
    public static DoubleVR above(double min, boolean inclusive) {
        return new DoubleVR(min, inclusive);
    }

    public boolean contains(double value) {
        return d_inclusive ? value >= d_min : value > d_min;
    }
}
