/*
 * Offers the simulation time as a measurement through one double-valued output pin named Time.
 */
package eltabex.domain.devices.measurers;

import java.util.List;

import eltabex.Intl;
import eltabex.domain.devices.IDevice;
import eltabex.domain.signals.DoubleOutPin;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.ISignalSource;

/**
 * Measures the simulation time.
 */
public class Clock implements IDevice, ISignalSource {
    /** The unit type of time. */
    private static final int s_timeUnitType = 2;

    /**
     * List.of makes the list unmodifiable, and getOutputPins returns this same one-pin list on
     * every call.
     */
    private final List<IDoubleOutPin> d_outputs = List.of(new DoubleOutPin(this, Intl.intl("Time"), s_timeUnitType));

    @Override
    public List<IDoubleOutPin> getOutputPins() {
        return d_outputs;
    }
}
