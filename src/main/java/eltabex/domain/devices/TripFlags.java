package eltabex.domain.devices;

/**
 * Bits describing how a device's alarm trips.
 */
public final class TripFlags {
    /** The alarm starts on and trips off. */
    public static final int INITIALLY_ON = 1;

    private TripFlags() {
    }

    /**
     * Tests only the INITIALLY_ON bit; any other bits in flags are ignored.
     */
    public static boolean initiallyOn(int flags) {
        return (flags & INITIALLY_ON) != 0;
    }
}
