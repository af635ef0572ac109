/*
 * Overrides the output factory so the control's one pin, named Output, carries an integer count.
 */
package eltabex.domain.controls;

import eltabex.Intl;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.IntegerOutPin;

/**
 * Counts its inputs that are true.
 */
public class SumOp extends AControl {
    @Override
    protected IOutPin newOutput() {
        return new IntegerOutPin(this, Intl.intl("Output"));
    }
}
