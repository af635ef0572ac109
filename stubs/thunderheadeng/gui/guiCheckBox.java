// Replacement of the maker's Swing helper: a check box.
package thunderheadeng.gui;

import javax.swing.JCheckBox;

public class guiCheckBox extends JCheckBox {
    public guiCheckBox(String text, boolean selected) {
        super(text, selected);
    }
}
