package eltabex.domain.signals;

/**
 * An output carrying a measured value.
 */
public interface IDoubleOutPin extends IOutPin {
    /** The unit type of the value, as the unit system numbers them. */
    public int getUnitType();
}
