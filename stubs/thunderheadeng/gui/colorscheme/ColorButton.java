// Replacement of the maker's Swing helper: a button showing a colour that lets the user pick another.
package thunderheadeng.gui.colorscheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

import eltabex.Intl;

import thunderheadeng.gui.guiPanel;

public class ColorButton extends JButton {
    private Color d_color = Color.WHITE;

    public ColorButton() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(d_color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
                g.setColor(Color.BLACK);
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            @Override
            public int getIconWidth() {
                return 32;
            }

            @Override
            public int getIconHeight() {
                return 14;
            }
        });
        addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, Intl.intl("Choose Color"), d_color);
            if (c != null && !c.equals(d_color)) {
                setColor(c);
                guiPanel.markModified(this);
            }
        });
    }

    public Color getColor() {
        return d_color;
    }

    public void setColor(Color color) {
        d_color = color;
        repaint();
    }
}
