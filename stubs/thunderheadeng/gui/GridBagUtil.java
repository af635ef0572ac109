// Replacement of the maker's Swing helper: adding components to a GridBagLayout container.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

public final class GridBagUtil {
    private GridBagUtil() {
    }

    public static void add(Container c, Component comp, int x, int y, int w, int h, int top, int left, int bottom,
            int right, int fill, double weightx, double weighty) {
        add(c, comp, x, y, w, h, top, left, bottom, right, fill, weightx, weighty, GridBagConstraints.CENTER);
    }

    /** Insets are top, left, bottom, right; fill and anchor are GridBagConstraints values. */
    public static void add(Container c, Component comp, int x, int y, int w, int h, int top, int left, int bottom,
            int right, int fill, double weightx, double weighty, int anchor) {
        c.add(comp, new GridBagConstraints(x, y, w, h, weightx, weighty, anchor, fill,
                new Insets(top, left, bottom, right), 0, 0));
    }

    /** Adds an empty cell below and right of all others that takes the spare space. */
    public static void addGlue(Container c) {
        GridBagLayout layout = (GridBagLayout) c.getLayout();
        int x = 0;
        int y = 0;
        for (Component comp : c.getComponents()) {
            GridBagConstraints gbc = layout.getConstraints(comp);
            x = Math.max(x, gbc.gridx + Math.max(gbc.gridwidth, 1));
            y = Math.max(y, gbc.gridy + Math.max(gbc.gridheight, 1));
        }
        add(c, Box.createGlue(), x, y, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0);
    }
}
