package eltabex.domain.signals;

import java.util.List;

/**
 * An object whose output pins carry signals.
 */
public interface ISignalSource {
    /**
     * The pins this source offers for input pins to connect to.
     */
    public List<? extends IOutPin> getOutputPins();
}
