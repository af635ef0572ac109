// Replacement of the maker's Swing helper: a text field holding a plain number.
package thunderheadeng.gui;

import thunderheadeng.util.Global;

public class guiDoubleField extends ValueField<Double> {
    @Override
    protected Double parse(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Double value) {
        return Global.format(value);
    }
}
