// Replacement of the maker's Swing helper: a panel holding a table in a scroll pane.
package thunderheadeng.gui.table;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class guiTableEditor extends JPanel {
    /** No option bits are defined; callers pass 0. */
    public guiTableEditor(guiTable table, int options) {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
