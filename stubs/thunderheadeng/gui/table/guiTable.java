// Replacement of the maker's Swing helper: a table whose edits mark its panel modified.
package thunderheadeng.gui.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import thunderheadeng.gui.guiPanel;

public class guiTable extends JTable {
    /** No option bits are defined; callers pass 0. */
    public guiTable(TableModel model, int options) {
        super(model);
        // A cell being typed is kept when the focus leaves the table, e.g. for the OK button.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        model.addTableModelListener(e -> guiPanel.markModified(this));
    }
}
