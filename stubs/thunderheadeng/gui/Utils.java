// Replacement of the maker's Swing helpers: finding the window a component sits in.
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Window;

public final class Utils {
    private Utils() {
    }

    /** The window holding c (c itself when it is one), or null when c is in none. */
    public static Window findParentWindow(Component c) {
        while (c != null && !(c instanceof Window))
            c = c.getParent();
        return (Window) c;
    }
}
