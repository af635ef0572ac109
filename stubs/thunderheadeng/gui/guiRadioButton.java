// Replacement of the maker's Swing helper: a radio button.
package thunderheadeng.gui;

import javax.swing.JRadioButton;

public class guiRadioButton extends JRadioButton {
    public guiRadioButton(String text) {
        super(text);
    }
}
