package eltabex.domain.controls;

import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.ISignalSink;
import eltabex.domain.signals.ISignalSource;

/**
 * A control: one input pin, fed by any number of outputs, and output pins carrying its result.
 */
public interface IControl extends ISignalSource, ISignalSink {
    /**
     * The single pin that every feeding output connects to.
     */
    public IInPin getInputPin();
}
