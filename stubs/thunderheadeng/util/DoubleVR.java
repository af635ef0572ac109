// Replacement of the maker's utility: a range of allowed double values.
package thunderheadeng.util;

public final class DoubleVR {
    private final double d_min;
    private final boolean d_exclusive;

    private DoubleVR(double min, boolean exclusive) {
        d_min = min;
        d_exclusive = exclusive;
    }

    /** Values above min; with exclusive, min itself is left out. */
    public static DoubleVR above(double min, boolean exclusive) {
        return new DoubleVR(min, exclusive);
    }

    public boolean contains(double value) {
        return d_exclusive ? value > d_min : value >= d_min;
    }
}
