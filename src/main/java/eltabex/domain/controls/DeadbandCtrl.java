package eltabex.domain.controls;

import thunderheadeng.units.UnitDouble;

/**
 * Switches when its measured input leaves the band between the bounds: with trip direction 1 it
 * turns on above the upper bound and off below the lower, with 0 the other way round.
 */
public class DeadbandCtrl extends AControl {
    /**
     * Callers pass 1 or 0, and a lower bound below the upper one; all three are stored as given.
     */
    private final int d_tripDirection;
    private final UnitDouble d_lower;
    private final UnitDouble d_upper;

    public DeadbandCtrl(int tripDirection, UnitDouble lower, UnitDouble upper) {
        d_tripDirection = tripDirection;
        d_lower = lower;
        d_upper = upper;
    }

    public int getTripDirection() {
        return d_tripDirection;
    }

    public UnitDouble getLowerBound() {
        return d_lower;
    }

    public UnitDouble getUpperBound() {
        return d_upper;
    }
}
