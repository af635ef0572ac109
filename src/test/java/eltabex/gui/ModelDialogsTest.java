/*
 * Drives three model dialogs from the Model menu against a model imported from a short FDS text.
 * Each test arms an onDialog handler before clicking a menu item. The dialog is modal, so runMenu
 * returns only after the handler presses OK or Cancel, and results are then read from the model.
 * The handlers also type invalid values to check that the dialogs refuse them and keep the old
 * data.
 */
package eltabex.gui;

import static eltabex.Dialogs.find;
import static eltabex.Dialogs.onDialog;
import static eltabex.Dialogs.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import eltabex.EltaBex;
import eltabex.PyroMod;
import eltabex.domain.devices.detectors.SmokeLinkModel;
import eltabex.domain.reaction.Reaction;
import eltabex.domain.zones.Leak;
import eltabex.domain.zones.LeakUtil;
import eltabex.domain.zones.Zone;
import eltabex.gui.comboboxes.ExSpecComboBox;
import eltabex.gui.devices.SmokeLinkModelEditor;
import eltabex.gui.geom.AABoxGeomEditor;
import eltabex.io.ImportFDSFile;

import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.table.guiTable;

public class ModelDialogsTest {
    /**
     * Three side-by-side unit-cube zones with two leak areas, a soot species, two
     * chamber-obscuration detector models and two reactions; the test later finds ROOM2's 0.25 as
     * its leak to ROOM1.
     */
    private static final String FDS = "&ZONE ID='ROOM1', XB=0,1,0,1,0,1, LEAK_AREA(0)=0.5 /\n"
            + "&ZONE ID='ROOM2', XB=1,2,0,1,0,1, LEAK_AREA(1)=0.25 /\n&ZONE ID='ROOM3', XB=2,3,0,1,0,1 /\n"
            + "&SPEC ID='SOOT' /\n&PROP ID='HESK', QUANTITY='CHAMBER OBSCURATION', LENGTH=2.5 /\n"
            + "&PROP ID='CLEARY', QUANTITY='CHAMBER OBSCURATION', ALPHA_C=1.1, BETA_C=-0.7, ALPHA_E=1.9, BETA_E=-1.2 /\n"
            + "&REAC ID='R1', FUEL='PROPANE' /\n&REAC ID='R2', FUEL='METHANE' /\n";

    /**
     * The temp file is imported on the event thread; the one-element array carries the app out of
     * the lambda.
     */
    private static EltaBex open() throws Exception {
        File f = File.createTempFile("dialogs", ".fds");
        Files.writeString(f.toPath(), FDS);
        EltaBex[] app = new EltaBex[1];
        onEventThread(() -> {
            app[0] = new EltaBex();
            app[0].setModel(ImportFDSFile.read(f.getPath()), null);
        });
        return app[0];
    }

    private static void runMenu(EltaBex app, int item) throws Exception {
        // invokeAndWait blocks until the modal dialog closes, so each armed handler must close it.
        SwingUtilities.invokeAndWait(() -> app.getModelMenu().getItem(item).doClick());
    }

    private static void ok(javax.swing.JDialog d) {
        find(d, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
    }

    @SuppressWarnings("unchecked")
    private static List<ValueField<?>> fields(java.awt.Container c) {
        List<ValueField<?>> out = new ArrayList<>();
        // The predicate is always false because add returns true, so find walks every ValueField
        // and collects them in component order.
        find(c, ValueField.class, f -> !out.add(f));
        return out;
    }

    @Test
    public void editZonesChangesTheBoxAndLeaks() throws Exception {
        EltaBex app = open();
        PyroMod model = app.getMediator();
        List<Object> seen = new ArrayList<>();
        onDialog("Edit Zones", d -> {
            JList<?> zones = find(d, JList.class, l -> true);
            List<ValueField<?>> box = fields(find(d, AABoxGeomEditor.class, e -> true));
            zones.setSelectedIndex(1); // OUTER, ROOM1, ROOM2, ROOM3
            box.get(0).setText("abc");
            onDialog("Invalid Value", err -> {
                seen.add(err.getTitle());
                err.dispose();
            });
            // Changing zones while "abc" sits in a field raises Invalid Value; the assertions
            // expect the list to stay on ROOM1 with the text kept.
            zones.setSelectedIndex(2);
            seen.add(zones.getSelectedValue().toString());
            seen.add(box.get(0).getText());
            box.get(0).setText("0");
            // Once the field holds 0 the selection can move to ROOM2, and field 5 sets its maximum
            // z to 2.5.
            zones.setSelectedIndex(2);
            box.get(5).setText("2.5");
            guiTable leaks = find(d, guiTable.class, t -> true); // rows OUTER, ROOM1, ROOM3
            // Row 2 gives ROOM2 a 0.75 leak to ROOM3; the -1 on row 0 must not create a leak to
            // the outside, as the loop below throws on any third zone.
            leaks.getModel().setValueAt(0.75, 2, 1);
            leaks.getModel().setValueAt(-1.0, 0, 1);
            ok(d);
        });
        runMenu(app, 0);
        assertEquals(List.of("Invalid Value", "ROOM1", "abc"), seen);
        Zone room2 = model.getZoneMgr().get("ROOM2");
        assertEquals(2.5, room2.getBounds().getMaxZ(), 1e-9);
        double toRoom1 = 0, toRoom3 = 0;
        for (Leak l : LeakUtil.getLeaks(model, room2)) {
            if (l.otherZone(room2).getName().equals("ROOM1")) toRoom1 = l.area.getValueNoUnit();
            else if (l.otherZone(room2).getName().equals("ROOM3")) toRoom3 = l.area.getValueNoUnit();
            else throw new AssertionError("leak to " + l.otherZone(room2));
        }
        // The imported leak to ROOM1 must be unchanged by the edits.
        assertEquals(0.25, toRoom1, 1e-9);
        assertEquals(0.75, toRoom3, 1e-9);
    }

    @Test
    public void smokeDetectorModelsSwitchSpecAndRefuseABlankField() throws Exception {
        EltaBex app = open();
        PyroMod model = app.getMediator();
        onDialog("Edit Smoke Detector Models", d -> { // CLEARY is listed first and switches to Heskestad
            find(d, guiComboBox.class, c -> "Heskestad Model".equals(c.getItemAt(0))).setSelectedIndex(0);
            // Field 1 of the switched model is read back below as its Heskestad length.
            fields(d).get(1).setText("3.0");
            ok(d);
        });
        runMenu(app, 1);
        SmokeLinkModel cleary = model.getSmokeLinkModels().get("CLEARY");
        assertEquals(3.0, ((SmokeLinkModel.Heskestad) cleary.getSpec()).d_length.getValueNoUnit(), 1e-9);

        onDialog("Edit Smoke Detector Models", d -> {
            find(d, JList.class, l -> true).setSelectedIndex(1);
            // Switching the second model and blanking a field makes OK raise Invalid Value; the
            // inner handler then cancels the whole dialog, so HESK keeps its Heskestad spec.
            find(d, guiComboBox.class, c -> "Heskestad Model".equals(c.getItemAt(0))).setSelectedIndex(1);
            fields(d).get(2).setText("");
            onDialog("Invalid Value", err -> {
                err.dispose();
                find(d, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
            });
            ok(d);
        });
        runMenu(app, 1);
        assertTrue(model.getSmokeLinkModels().get("HESK").getSpec() instanceof SmokeLinkModel.Heskestad);

        onDialog("Edit Smoke Detector Models", d -> {
            find(d, ExSpecComboBox.class, c -> true).setSelectedIndex(1); // Default, SOOT
            ok(d);
        });
        runMenu(app, 1);
        // The species combo lists Default then SOOT, so index 1 ties CLEARY to the model's SOOT
        // object.
        assertSame(model.getExSpecList().get("SOOT"), cleary.getSmokeSpecies());

        List<Object> touched = new ArrayList<>(); // a species choice alone tells the editor's observers
        onEventThread(() -> {
            SmokeLinkModelEditor ed = new SmokeLinkModelEditor();
            ed.init(cleary);
            ed.addObserver((o, arg) -> touched.add(arg));
            find(ed.getEditorPanel(), ExSpecComboBox.class, c -> true).setSelectedIndex(0);
        });
        // touched is read after onEventThread returns, so the notification must happen during the
        // selection itself.
        assertEquals(1, touched.size());
    }

    @Test
    public void setActiveReactionOffersNoneAndBothAndUndoes() throws Exception {
        EltaBex app = open();
        PyroMod model = app.getMediator();
        Reaction r1 = model.getReactions().get("R1");
        Reaction r2 = model.getReactions().get("R2");
        // Import makes the first reaction, R1, active.
        assertSame(r1, model.getReactions().getActiveReaction());
        List<Object> seen = new ArrayList<>();
        onDialog("Set Active Reaction", d -> {
            @SuppressWarnings("unchecked")
            guiComboBox<Reaction> combo = find(d, guiComboBox.class, c -> true);
            for (int i = 0; i < combo.getItemCount(); i++)
                seen.add(combo.getItemAt(i));
            // R1 is rendered at list index 1 to read the label the combo shows for it.
            seen.add(((JLabel) combo.getRenderer().getListCellRendererComponent(new JList<>(), r1, 1, false, false)).getText());
            combo.setSelectedItem(r2);
            ok(d);
        });
        runMenu(app, 2);
        // A leading null, both reactions and the rendered label make four entries.
        assertEquals(4, seen.size());
        assertNull(seen.get(0));
        assertTrue(seen.contains(r1) && seen.contains(r2));
        assertTrue(((String) seen.get(3)).contains("<b>R1"));
        assertSame(r2, model.getReactions().getActiveReaction());
        // Undo runs on the event thread and must restore R1.
        onEventThread(() -> model.getTaskManager().undo());
        assertSame(r1, model.getReactions().getActiveReaction());
    }
}
