// Replacement of the maker's Swing helper: ties components' enabled state to a button.
package thunderheadeng.gui;

import java.awt.Component;

import javax.swing.AbstractButton;

public final class LinkStatus {
    private LinkStatus() {
    }

    /** The components are enabled exactly while the button is selected. */
    public static void link(final AbstractButton button, final Component[] comps) {
        button.addItemListener(e -> apply(button, comps));
        apply(button, comps);
    }

    private static void apply(AbstractButton button, Component[] comps) {
        for (Component c : comps) c.setEnabled(button.isSelected());
    }
}
