/*
 * A panel of six unit-aware fields for a box's corners. load fills them from a box geometry's
 * bounding box, and save builds a new box geometry from their current values; both convert through
 * the length unit.
 */
package eltabex.gui.geom;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import eltabex.Intl;
import eltabex.geom.Geometry;
import eltabex.unitsystem.UnitSystem;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitDouble;

/**
 * Edits a box by its minimum and maximum corners, in the length unit.
 */
public class AABoxGeomEditor extends guiPanel {
    private static final long serialVersionUID = 1L;

    /** x, y and z of the minimum corner, then of the maximum corner. */
    private final ValueField<UnitDouble>[] d_flds;

    @SuppressWarnings("unchecked")
    public AABoxGeomEditor(boolean readOnly, boolean showLabels) {
        super(new GridBagLayout());
        // Field i holds axis i % 3 of corner i / 3: fields 0 to 2 are the minimum x, y and z, and
        // fields 3 to 5 the maximum.
        d_flds = new ValueField[6];
        String[] axes = { "X", "Y", "Z" };
        for (int i = 0; i < 6; i++) {
            d_flds[i] = ValueFields.udFld(UnitSystem.getSource(0));
            d_flds[i].setEditable(!readOnly);
            // Column 1 + i % 3 leaves column 0 for the Min and Max labels, and row 1 + i / 3
            // leaves row 0 for the axis labels; for example i = 4, the maximum y, lands in column
            // 2, row 2.
            GridBagUtil.add(this, d_flds[i], 1 + i % 3, 1 + i / 3, 1, 1, 0, 6, 6, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        }
        // Without labels, row 0 and column 0 stay empty and the fields keep the same grid cells.
        for (int i = 0; showLabels && i < 3; i++)
            GridBagUtil.add(this, new guiLabel(axes[i]), 1 + i, 0, 1, 1, 0, 6, 6, 0, GridBagConstraints.NONE, 0.0, 0.0);
        if (showLabels) {
            GridBagUtil.add(this, new guiLabel(Intl.intl("Min:")), 0, 1, 1, 1, 0, 0, 6, 0, GridBagConstraints.NONE, 0.0, 0.0);
            GridBagUtil.add(this, new guiLabel(Intl.intl("Max:")), 0, 2, 1, 1, 0, 0, 6, 0, GridBagConstraints.NONE, 0.0, 0.0);
        }
    }

    public void load(AABoxGeom geom) {
        AABox b = geom.getBoundingBox(new AABox());
        // The values are laid out in field order, so the field index matches the value index.
        double[] v = { b.getMinX(), b.getMinY(), b.getMinZ(), b.getMaxX(), b.getMaxY(), b.getMaxZ() };
        for (int i = 0; i < 6; i++)
            d_flds[i].setValue(new UnitDouble(v[i], Geometry.LU));
    }

    public AABoxGeom save() {
        double[] v = new double[6];
        for (int i = 0; i < 6; i++)
            v[i] = d_flds[i].getValue().getValue(Geometry.LU);
        // The six values go to AABox in field order: minimum x, y, z, then maximum x, y, z.
        return new AABoxGeom(new AABox(v[0], v[1], v[2], v[3], v[4], v[5]));
    }
}
