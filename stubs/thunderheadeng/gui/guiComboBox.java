// Replacement of the maker's Swing helper: a typed combo box.
package thunderheadeng.gui;

import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

public class guiComboBox<T> extends JComboBox<T> {
    public guiComboBox(T[] items) {
        super(items);
    }

    public guiComboBox(List<T> items) {
        super(new Vector<T>(items));
    }

    /** A change of selection marks the panel modified; an editor's init clears it after loading. */
    @Override
    protected void selectedItemChanged() {
        super.selectedItemChanged();
        guiPanel.markModified(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        return (T) super.getSelectedItem();
    }
}
