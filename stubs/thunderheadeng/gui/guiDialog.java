// Replacement of the maker's Swing helper: a modal dialog with a pane above a row of buttons.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import eltabex.Intl;

/**
 * Buttons are bits: 1 OK, 8 Cancel. doModal returns the button pressed; closing the window
 * counts as Cancel. OK closes the dialog only when the pane's values are valid.
 */
public class guiDialog extends JDialog {
    public static final int OK = 1;
    public static final int CANCEL = 8;

    private final guiPanel d_pane = new guiPanel();
    private int d_result = CANCEL;

    public guiDialog(Window owner, String title, int options) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        d_pane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((options & OK) != 0) {
            JButton ok = new JButton(Intl.intl("OK"));
            ok.addActionListener(e -> {
                if (d_pane.validateData(true, true)) close(OK);
            });
            buttons.add(ok);
            getRootPane().setDefaultButton(ok);
        }
        if ((options & CANCEL) != 0) {
            JButton cancel = new JButton(Intl.intl("Cancel"));
            cancel.addActionListener(e -> close(CANCEL));
            buttons.add(cancel);
        }
        getContentPane().add(d_pane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                d_result = CANCEL;
            }
        });
    }

    public guiPanel getDialogPane() {
        return d_pane;
    }

    /** Shows the dialog and waits until it closes; returns the button pressed. */
    public int doModal() {
        d_result = CANCEL;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return d_result;
    }

    private void close(int result) {
        d_result = result;
        dispose();
    }
}
