package thunderheadeng.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.Test;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.DoubleVR;

public class ValueFieldsTest {
    /** ImportAction's weld tolerance: shown in the user's unit, range checked in the field's unit. */
    @Test
    public void weldToleranceFieldConvertsAndRefusesNegative() {
        Unit mm = SI.MILLI(SI.METER);
        ValueField<UnitDouble> fld = ValueFields.udFld(1.0E-5, DoubleVR.above(0, true), SI.METER, () -> mm);
        guiPanel pnl = new guiPanel();
        pnl.add(fld);
        assertEquals("0.01 mm", fld.getText());

        fld.setText("-0.5");
        assertFalse(pnl.validateData(false, false));
        assertTrue(pnl.isModified());

        fld.setText("2");
        assertTrue(pnl.validateData(false, false));
        assertEquals(0.002, fld.getValue().getValue(SI.METER), 1e-12);
    }
}
