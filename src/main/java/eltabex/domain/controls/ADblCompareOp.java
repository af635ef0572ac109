package eltabex.domain.controls;

import thunderheadeng.units.UnitDouble;

/**
 * True when its measured input compares as the subclass says with n.
 */
public abstract class ADblCompareOp extends AControl {
    /**
     * The threshold each subclass compares the input with; fixed once the control is built.
     */
    private final UnitDouble d_n;

    protected ADblCompareOp(UnitDouble n) {
        d_n = n;
    }

    public UnitDouble getN() {
        return d_n;
    }
}
