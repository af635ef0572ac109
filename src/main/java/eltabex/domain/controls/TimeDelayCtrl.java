package eltabex.domain.controls;

import thunderheadeng.units.UnitDouble;

/**
 * Follows its input after a time delay.
 */
public class TimeDelayCtrl extends AControl {
    /**
     * Stored with its unit as given; no conversion is done here.
     */
    private final UnitDouble d_delay;

    public TimeDelayCtrl(UnitDouble delay) {
        d_delay = delay;
    }

    public UnitDouble getTimeDelay() {
        return d_delay;
    }
}
