// Replacement of the maker's Swing helper: a text field holding a typed value.
package thunderheadeng.gui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The text is the value; getValue parses it, and gives null when the text holds no valid value.
 */
public abstract class ValueField<T> extends JTextField {
    protected ValueField() {
        super(8);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                guiPanel.markModified(ValueField.this);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                guiPanel.markModified(ValueField.this);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** The value the text stands for, or null when the text is not a valid value. */
    protected abstract T parse(String text);

    protected abstract String format(T value);

    public T getValue() {
        return parse(getText().trim());
    }

    public void setValue(T value) {
        setText(value == null ? "" : format(value));
    }

    /** Whether the text holds a valid value; asked by guiPanel.validateData. */
    public boolean isValueValid() {
        return getValue() != null;
    }
}
