// Replacement of the maker's framework type: formatting of numbers and values for display.
package thunderheadeng.util;

import java.math.BigDecimal;
import java.math.MathContext;

import thunderheadeng.units.UnitDouble;

public final class Global {
    private Global() {
    }

    /** Up to six significant digits, without trailing zeros. */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }

    /** The value in its own unit, followed by the unit. */
    public static String format(UnitDouble value) {
        return format(value.getValueNoUnit()) + " " + value.getUnit();
    }
}
