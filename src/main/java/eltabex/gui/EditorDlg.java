package eltabex.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

/**
 * Lists objects beside an editor: choosing an object loads it into the editor, and an edited
 * object is committed when another is chosen or OK is pressed.
 */
public class EditorDlg<T> extends guiDialog {
    private final IEditor<T> d_editor;
    private final JList<T> d_list;
    private T d_current;

    public EditorDlg(Window owner, String title, List<T> objs, IEditor<T> editor) {
        super(owner, title, OK | CANCEL);
        d_editor = editor;
        // The dialog keeps its own copy of the objects, so later changes to objs do not show in
        // the list.
        d_list = new JList<>(new java.util.Vector<>(objs));
        d_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d_list.addListSelectionListener(e -> {
            // Skips events that are still adjusting and any re-selection of the current object;
            // this also ends the event fired when an invalid edit puts the old selection back.
            if (e.getValueIsAdjusting() || d_list.getSelectedValue() == d_current) return;
            // An edited object is checked as OK checks it; an invalid one stays chosen with its fields.
            if (d_current != null && d_editor.isModified() && !editor.getEditorPanel().validateData(true, true))
                d_list.setSelectedValue(d_current, true);
            else
                choose(d_list.getSelectedValue());
        });
        JScrollPane listPane = new JScrollPane(d_list);
        listPane.setPreferredSize(new Dimension(160, 240));
        guiPanel pane = getDialogPane();
        pane.setLayout(new BorderLayout(12, 0));
        pane.add(listPane, BorderLayout.WEST);
        pane.add(editor.getEditorPanel(), BorderLayout.CENTER);
        editor.init(null);
        // Selecting the first object fires the listener, which loads it through choose; with no
        // objects the editor stays empty.
        if (!objs.isEmpty()) d_list.setSelectedIndex(0);
    }

    private void choose(T obj) {
        // The previous object is committed before the editor loads the next one, or its edits
        // would be lost.
        commitCurrent();
        d_current = obj;
        d_editor.init(obj);
    }

    private void commitCurrent() {
        if (d_current != null && d_editor.isModified()) d_editor.commit(d_current);
    }

    /** Shows the dialog; OK commits the object being edited. */
    @Override
    public int doModal() {
        int button = super.doModal();
        // Cancel drops only the current object's uncommitted edits; objects committed when
        // switching stay changed.
        if (button == OK) commitCurrent();
        return button;
    }
}
