// Replacement of the maker's Swing helper: a title followed by a line across the rest of the row.
package thunderheadeng.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TitleSeparator extends JPanel {
    private final JLabel d_label;

    public TitleSeparator(String text) {
        super(new GridBagLayout());
        d_label = new JLabel(text);
        GridBagUtil.add(this, d_label, 0, 0, 1, 1, 0, 0, 0, 6, GridBagConstraints.NONE, 0.0, 0.0);
        GridBagUtil.add(this, new JSeparator(), 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        d_label.setEnabled(enabled);
    }
}
