// Replacement of the maker's Swing helper: passes every edit event on to its observers.
package thunderheadeng.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Comm extends Observable implements DocumentListener, ActionListener {
    /** Tells the observers that source changed. */
    public void touch(Object source) {
        setChanged();
        notifyObservers(source);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        touch(e.getDocument());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        touch(e.getDocument());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        touch(e.getDocument());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        touch(e.getSource());
    }
}
