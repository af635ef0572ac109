package eltabex.domain.devices.detectors;

import java.util.List;

import eltabex.Intl;
import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.TripFlags;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.ISignalSource;
import eltabex.domain.signals.LogicOutPin;

import thunderheadeng.units.UnitDouble;

/**
 * A detector whose alarm trips when the simulation time reaches its setpoint.
 */
public class Timer implements IDevice, ISignalSource {
    /** When and how the alarm trips. */
    public static class AlarmInfo {
        public final UnitDouble setpoint;
        /**
         * Bits from TripFlags; test them with TripFlags.initiallyOn.
         */
        public final int tripFlags;

        public AlarmInfo(UnitDouble setpoint, int tripFlags) {
            this.setpoint = setpoint;
            this.tripFlags = tripFlags;
        }
    }

    private final AlarmInfo d_alarm;
    /**
     * One alarm pin built per timer, so getOutputPins always returns the same unmodifiable list.
     */
    private final List<ILogicOutPin> d_outputs = List.of(new LogicOutPin(this, Intl.intl("Alarm"), true));

    /** With deactivate set, the alarm starts on and trips off at the setpoint. */
    public Timer(UnitDouble setpoint, boolean deactivate) {
        // With deactivate true the INITIALLY_ON bit is set; with false no bits are set.
        d_alarm = new AlarmInfo(setpoint, deactivate ? TripFlags.INITIALLY_ON : 0);
    }

    public AlarmInfo getAlarmInfo() {
        return d_alarm;
    }

    @Override
    public List<ILogicOutPin> getOutputPins() {
        return d_outputs;
    }
}
