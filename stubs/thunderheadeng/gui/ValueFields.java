// Replacement of the maker's Swing helper: factories of value fields.
package thunderheadeng.gui;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitSource;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.Global;

public final class ValueFields {
    private ValueFields() {
    }

    /** A field for a quantity shown and typed in the source's current unit. */
    public static ValueField<UnitDouble> udFld(UnitSource shown) {
        return new UnitDoubleField(null, shown);
    }

    /**
     * A field starting at initial (in unit), shown and typed in the source's current unit; text
     * whose value, taken in unit, lies outside range is not valid.
     */
    public static ValueField<UnitDouble> udFld(double initial, DoubleVR range, Unit unit, UnitSource shown) {
        UnitDoubleField fld = new UnitDoubleField(range, shown);
        fld.d_rangeUnit = unit;
        fld.setValue(new UnitDouble(initial, unit));
        return fld;
    }

    private static class UnitDoubleField extends ValueField<UnitDouble> {
        private final DoubleVR d_range;
        private final UnitSource d_shown;
        private Unit d_rangeUnit;

        UnitDoubleField(DoubleVR range, UnitSource shown) {
            d_range = range;
            d_shown = shown;
        }

        /** A number, optionally followed by the shown unit's symbol. */
        @Override
        protected UnitDouble parse(String text) {
            Unit unit = d_shown.getUnit();
            String sym = unit.toString();
            if (text.endsWith(sym)) text = text.substring(0, text.length() - sym.length()).trim();
            UnitDouble value;
            try {
                value = new UnitDouble(Double.parseDouble(text), unit);
            } catch (NumberFormatException e) {
                return null;
            }
            if (d_range != null && !d_range.contains(value.getValue(d_rangeUnit))) return null;
            return value;
        }

        @Override
        protected String format(UnitDouble value) {
            return Global.format(value.getValue(d_shown.getUnit())) + " " + d_shown.getUnit();
        }
    }
}
