// Replacement of the maker's Swing helper: lays out a container row by row.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Rows go one below the other; a String in a row becomes a label. REMAINING after an item makes
 * that item span the rest of the row. Identified rows are indented.
 */
public class GridBagHelper {
    public static final Object REMAINING = new Object();

    private final Container d_container;
    private int d_row = 0;

    public GridBagHelper(Container container) {
        d_container = container;
        container.setLayout(new GridBagLayout());
    }

    public void addRow(Object[] items) {
        addRow(items, 0);
    }

    public void addIdentRow(Object[] items) {
        addRow(items, 12);
    }

    /** One item across the whole row. */
    public void addFilledRow(Object item) {
        GridBagUtil.add(d_container, toComponent(item), 0, d_row++, GridBagConstraints.REMAINDER, 1, 0, 0, 6, 0,
                GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
    }

    private void addRow(Object[] items, int indent) {
        int x = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == REMAINING) continue;
            boolean last = i + 1 == items.length || items[i + 1] == REMAINING;
            int w = (i + 1 < items.length && items[i + 1] == REMAINING) ? GridBagConstraints.REMAINDER : 1;
            Component comp = toComponent(items[i]);
            int fill = (comp instanceof guiLabel) ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
            GridBagUtil.add(d_container, comp, x++, d_row, w, 1, 0, x == 1 ? indent : 0, 6, last ? 0 : 6, fill,
                    last ? 1.0 : 0.0, 0.0, GridBagConstraints.WEST);
        }
        d_row++;
    }

    /** Ends the rows: the space left over goes below them. */
    public void finalizeRows() {
        GridBagUtil.addGlue(d_container);
    }

    private static Component toComponent(Object item) {
        return (item instanceof String) ? new guiLabel((String) item) : (Component) item;
    }
}
