/*
 * A composite task that runs its subtasks, then records the current selection and selects its
 * object; undo restores that selection before undoing the subtasks, the reverse of run's order.
 */
package eltabex.domain.tasks;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;

import thunderheadeng.util.CompositeTask;

/**
 * Runs its tasks, then selects an object; undo gives the earlier selection back.
 */
public class SelectTask extends CompositeTask {
    private final PyroMod d_model;
    private final IPyroObject d_obj;
    private IPyroObject d_old;

    public SelectTask(PyroMod model, IPyroObject obj) {
        super(model);
        d_model = model;
        d_obj = obj;
    }

    @Override
    public void run() {
        super.run();
        // Captured on every run, so a redo records the selection as it stands at that moment.
        d_old = d_model.getSelection();
        d_model.setSelection(d_obj);
    }

    @Override
    public void undo() {
        d_model.setSelection(d_old);
        super.undo();
    }
}
