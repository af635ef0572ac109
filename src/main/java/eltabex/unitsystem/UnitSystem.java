package eltabex.unitsystem;

import org.jscience.physics.units.Unit;

import eltabex.EltaBex;

import thunderheadeng.units.UnitSource;

/**
 * The units values are shown in, by unit type: 0 length, 1 temperature, 2 time, 31 obscuration, 68 area.
 */
public abstract class UnitSystem {
    public abstract Unit getUnit(int type);

    public Unit getLengthUnit() {
        return getUnit(0);
    }

    /** The unit of the given type in the application's current unit system. */
    public static UnitSource getSource(final int type) {
        // The unit is looked up on every call, so a source made once follows later switches of the
        // application's unit system.
        return () -> EltaBex.getApp().getUnitSystem().getUnit(type);
    }
}
