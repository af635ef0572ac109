/*
 * An output pin for a measured value, tagged with the unit type number fixed when the pin is
 * built.
 */
package eltabex.domain.signals;

public class DoubleOutPin extends AOutPin implements IDoubleOutPin {
    private final int d_unitType;

    public DoubleOutPin(ISignalSource source, String name, int unitType) {
        super(source, name);
        d_unitType = unitType;
    }

    @Override
    public int getUnitType() {
        return d_unitType;
    }
}
