// Replacement of the maker's Swing helper: a dialog listing warnings.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import thunderheadeng.util.WarningReport;

public class WarningDlg extends guiDialog {
    public WarningDlg(Window owner, String title, String text, WarningReport warnings) {
        super(owner, title, OK);
        JTextArea list = new JTextArea(10, 50);
        list.setEditable(false);
        for (String w : warnings) list.append(w + "\n");
        list.setCaretPosition(0);
        guiPanel pane = getDialogPane();
        pane.setLayout(new BorderLayout(0, 6));
        pane.add(new guiLabel(text), BorderLayout.NORTH);
        pane.add(new JScrollPane(list), BorderLayout.CENTER);
    }
}
