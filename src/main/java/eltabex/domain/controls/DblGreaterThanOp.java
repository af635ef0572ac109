package eltabex.domain.controls;

import thunderheadeng.units.UnitDouble;

/**
 * True when its measured input is greater than n.
 */
public class DblGreaterThanOp extends ADblCompareOp {
    /**
     * Strictly greater: an input equal to n gives false.
     */
    public DblGreaterThanOp(UnitDouble n) {
        super(n);
    }
}
