/*
 * A combo box over a flattened list of the model's surfaces, with the given surface preselected;
 * unlike the species box, it has no none item.
 */
package eltabex.gui.comboboxes;

import eltabex.domain.boundcond.surf.SurfaceList;
import eltabex.domain.boundcond.surf.Surface;

import thunderheadeng.gui.guiComboBox;

/**
 * Chooses one of the model's surfaces.
 */
public class SurfaceComboBox extends guiComboBox<Surface> {
    private static final long serialVersionUID = 1L;

    public SurfaceComboBox(SurfaceList surfaces, Surface selected) {
        super(surfaces.flatten());
        setSelectedItem(selected);
    }
}
