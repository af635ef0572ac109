/*
 * Runs the whole application on the event thread. An obstruction added through the task manager
 * must appear in the model view, disappear on undo and return on redo. After a save, loading a
 * blank model and opening the file must give the same view names and geometry. A second test
 * checks that the save prompt passes an unmodified model and answers false when its dialog is
 * cancelled.
 */
package eltabex;

import static eltabex.Dialogs.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.Obstruction;
import eltabex.domain.tasks.AddTask;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;

public class EltaBexTest {
    @Test
    public void tasksUndoAndTheModelSavesAndOpens() throws Exception {
        onEventThread(() -> {
            EltaBex app = new EltaBex();
            PyroMod model = app.getMediator();
            Obstruction obst = new Obstruction("Block", new AABoxGeom(new AABox(0, 0, 0, 1, 1, 1)),
                    new Surface[] { model.getDefaultSurface() });
            model.getTaskManager().exec(new AddTask<>(model.getObstructions(), obst), "Add");
            List<String> withBlock = app.getModelView().getNames();
            // The test expects the block's entry with four leading spaces.
            assertTrue(withBlock.contains("    Block"));

            model.getTaskManager().undo();
            assertFalse(app.getModelView().getNames().contains("    Block"));
            model.getTaskManager().redo();

            File f = File.createTempFile("model", ".ebx");
            app.save(f);
            app.setModel(new PyroMod(), null);
            app.open(f);
            assertEquals(withBlock, app.getModelView().getNames());
            // The reopened box must still have six prims of kind 1, matching the box's six sides.
            assertTrue(app.getMediator().getObstructions().flatten(Obstruction.class).get(0).getGeom().getNumPrims(1) == 6);
        });
    }

    @Test
    public void promptSaveOnAModifiedModelAnswersFalseOnCancel() throws Exception {
        onEventThread(() -> {
            EltaBex app = new EltaBex();
            assertTrue(app.promptSaveIfModified(true));
            app.getMediator().setModified(true);
            // The answer is armed before the prompt opens, because the modal dialog keeps this
            // event-thread step waiting until a button is pressed.
            Dialogs.pressLater("Save Changes", "Cancel");
            assertFalse(app.promptSaveIfModified(true));
        });
    }
}
