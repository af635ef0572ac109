/*
 * A combo box over the model's species with a leading null item meaning none. The renderer shows
 * the given text for that item and draws each species as the default renderer would.
 */
package eltabex.gui.comboboxes;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import eltabex.domain.ExSpec;
import eltabex.domain.PyroList;

import thunderheadeng.gui.guiComboBox;

/**
 * Chooses one of the model's species, or none: the null item, shown as the given text.
 */
public class ExSpecComboBox extends guiComboBox<ExSpec> {
    private static final long serialVersionUID = 1L;

    public ExSpecComboBox(PyroList<ExSpec> species, ExSpec selected, String nullText) {
        super(withNull(species));
        // A null selection picks the none item.
        setSelectedItem(selected);
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
                // Only the null value is replaced; every other value goes to the default renderer
                // unchanged.
                return super.getListCellRendererComponent(list, value == null ? nullText : value, index, sel, focus);
            }
        });
    }

    private static List<ExSpec> withNull(PyroList<ExSpec> species) {
        List<ExSpec> items = new ArrayList<>();
        // Null goes first, so the none item sits at index 0, above the species.
        items.add(null);
        items.addAll(species.flatten());
        return items;
    }
}
