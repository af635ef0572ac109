/*
 * An output pin for a count, named and attached to its source.
 */
package eltabex.domain.signals;

public class IntegerOutPin extends AOutPin implements IIntegerOutPin {
    public IntegerOutPin(ISignalSource source, String name) {
        super(source, name);
    }
}
