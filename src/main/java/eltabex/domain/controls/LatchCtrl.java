package eltabex.domain.controls;

import eltabex.Intl;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.LogicOutPin;

/**
 * Becomes true when its input does and stays true.
 */
public class LatchCtrl extends AControl {
    /**
     * Replaces the base output so the latch drives a logic pin.
     */
    @Override
    protected IOutPin newOutput() {
        return new LogicOutPin(this, Intl.intl("Output"), true);
    }
}
