// Replacement of the maker's Swing helper: a group of buttons of which one is selected.
package thunderheadeng.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class guiButtonGroup extends ButtonGroup {
    public guiButtonGroup(AbstractButton[] buttons) {
        for (AbstractButton b : buttons) add(b);
    }
}
