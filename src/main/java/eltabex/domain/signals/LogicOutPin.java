/*
 * An output pin for a true/false state; its latching flag is fixed when the pin is built.
 */
package eltabex.domain.signals;

public class LogicOutPin extends AOutPin implements ILogicOutPin {
    private final boolean d_latches;

    public LogicOutPin(ISignalSource source, String name, boolean latches) {
        super(source, name);
        d_latches = latches;
    }

    @Override
    public boolean latches() {
        return d_latches;
    }
}
