/*
 * Maps each unit type code listed on UnitSystem to its SI unit through one shared instance, which
 * is what UnitSystem.getSource resolves to when the application uses SI.
 */
package eltabex.unitsystem;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The SI unit system.
 */
public class SIUS extends UnitSystem {
    private static final SIUS s_instance = new SIUS();

    public static SIUS getInstance() {
        return s_instance;
    }

    @Override
    public Unit getUnit(int type) {
        switch (type) {
            case 0:
                return SI.METER;
            case 1:
                return SI.CELSIUS;
            case 2:
                return SI.SECOND;
            case 31:
                return NonSI.PERCENT_PER_METER;
            case 68:
                return SI.SQUARE_METER;
            default:
                // Any code outside the five cases, for example 3, throws here rather than
                // returning null.
                throw new IllegalArgumentException("Unknown unit type " + type);
        }
    }
}
