// Replacement of the maker's Swing helper: a text field whose edits mark its panel modified.
package thunderheadeng.gui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class guiTextField extends JTextField {
    public guiTextField() {
        this("");
    }

    public guiTextField(String text) {
        super(text, 15);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                guiPanel.markModified(guiTextField.this);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                guiPanel.markModified(guiTextField.this);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public String getValue() {
        return getText();
    }
}
