/*
 * Gives each control one input pin and an unmodifiable list holding one output pin. newOutput runs
 * while this class's field initializers do, before any subclass fields are set, so an override
 * must not depend on them.
 */
package eltabex.domain.controls;

import java.util.List;

import eltabex.Intl;
import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.InPin;
import eltabex.domain.signals.LogicOutPin;

/**
 * A control with a single output, a logic one unless newOutput says otherwise.
 */
public abstract class AControl implements IControl {
    private final IInPin d_input = new InPin();
    private final List<IOutPin> d_outputs = List.of(newOutput());

    protected IOutPin newOutput() {
        return new LogicOutPin(this, Intl.intl("Output"), false);
    }

    @Override
    public IInPin getInputPin() {
        return d_input;
    }

    @Override
    public List<IOutPin> getOutputPins() {
        return d_outputs;
    }
}
