// Replacement of the maker's Swing helper: a panel that knows whether its fields were edited.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import eltabex.Intl;

public class guiPanel extends JPanel {
    private boolean d_modified = false;
    /** Told of every edit that marks this panel modified. */
    private final Observable d_edits = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    public guiPanel() {
    }

    public guiPanel(LayoutManager layout) {
        super(layout);
    }

    public boolean isModified() {
        return d_modified;
    }

    /** Marking a panel modified marks the panels around it too; clearing touches only this one. */
    public void setModified(boolean modified) {
        d_modified = modified;
        if (modified) {
            d_edits.notifyObservers(this);
            guiPanel outer = (guiPanel) SwingUtilities.getAncestorOfClass(guiPanel.class, this);
            if (outer != null) outer.setModified(true);
        }
    }

    public void addObserver(Observer o) {
        d_edits.addObserver(o);
    }

    public void removeObserver(Observer o) {
        d_edits.deleteObserver(o);
    }

    /** Called by the fields when the user (or code) changes them. */
    public static void markModified(Component field) {
        guiPanel pnl = (guiPanel) SwingUtilities.getAncestorOfClass(guiPanel.class, field);
        if (pnl != null) pnl.setModified(true);
    }

    /** Enables or disables everything inside the panel along with it. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTreeEnabled(this, enabled);
    }

    private static void setTreeEnabled(Container c, boolean enabled) {
        for (Component child : c.getComponents()) {
            child.setEnabled(enabled);
            if (child instanceof Container && !(child instanceof guiPanel)) setTreeEnabled((Container) child, enabled);
        }
    }

    /**
     * Asks each value field inside the panel whether its text holds a valid value. On the first
     * one that does not, returns false; with updateGUI that field takes the focus, with errMsg an
     * error names the field's text.
     */
    public boolean validateData(boolean updateGUI, boolean errMsg) {
        ValueField<?> bad = findInvalid(this);
        if (bad == null) return true;
        if (updateGUI) bad.requestFocusInWindow();
        if (errMsg) {
            JOptionPane.showMessageDialog(this,
                    String.format(Intl.intl("\"%s\" is not a valid value."), bad.getText()),
                    Intl.intl("Invalid Value"), JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    private static ValueField<?> findInvalid(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ValueField) {
                if (!((ValueField<?>) child).isValueValid()) return (ValueField<?>) child;
            } else if (child instanceof Container) {
                ValueField<?> bad = findInvalid((Container) child);
                if (bad != null) return bad;
            }
        }
        return null;
    }
}
