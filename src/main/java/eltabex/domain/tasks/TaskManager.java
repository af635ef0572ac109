/*
 * Runs tasks for the model and keeps two stacks of undoable tasks, each with a matching stack of
 * names that is pushed and popped together with it so each name stays beside its task. exec runs a
 * task and starts a fresh history branch by clearing redo; undo and redo move the newest task from
 * one stack to the other. Every change marks the model modified and notifies listeners.
 */
package eltabex.domain.tasks;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import eltabex.EltaBex;
import eltabex.PyroMod;

import thunderheadeng.util.AUndoableTask;
import thunderheadeng.util.Task;

/**
 * Runs the model's changes as named tasks and keeps the undoable ones for undo and redo.
 */
public class TaskManager {
    /** exec flag: a long task, run with the wait cursor. */
    public static final int LONG_TASK = 2;

    private final PyroMod d_model;
    private final Deque<AUndoableTask> d_undo = new ArrayDeque<>();
    private final Deque<AUndoableTask> d_redo = new ArrayDeque<>();
    private final Deque<String> d_undoNames = new ArrayDeque<>();
    private final Deque<String> d_redoNames = new ArrayDeque<>();
    private final EventListenerList d_listeners = new EventListenerList();

    public TaskManager(PyroMod model) {
        d_model = model;
    }

    public void exec(Task task, String name) {
        exec(task, name, 0);
    }

    public void exec(Task task, String name, int flags) {
        EltaBex app = EltaBex.getApp();
        // The wait cursor is shown only when the LONG_TASK bit is set and an app exists: flags 2
        // waits, flags 0 does not.
        boolean wait = (flags & LONG_TASK) != 0 && app != null;
        if (wait) app.beginWaitCursor();
        // The finally block restores the cursor even if the task throws; the exception then skips
        // the history update below, leaving both stacks as they were.
        try {
            task.run();
        } finally {
            if (wait) app.endWaitCursor();
        }
        // Any newly run task discards what could be redone.
        d_redo.clear();
        d_redoNames.clear();
        if (task instanceof AUndoableTask) {
            d_undo.push((AUndoableTask) task);
            d_undoNames.push(name);
        } else {
            // a change that cannot be undone also ends what came before it
            d_undo.clear();
            d_undoNames.clear();
        }
        changed();
    }

    public String getUndoName() {
        // ArrayDeque.peek gives null when the stack is empty, so a null name means there is
        // nothing to undo.
        return d_undoNames.peek();
    }

    public String getRedoName() {
        return d_redoNames.peek();
    }

    public void undo() {
        // pop on an empty ArrayDeque throws NoSuchElementException, so callers check getUndoName
        // first; the same holds for redo and getRedoName.
        AUndoableTask t = d_undo.pop();
        t.undo();
        d_redo.push(t);
        d_redoNames.push(d_undoNames.pop());
        changed();
    }

    public void redo() {
        AUndoableTask t = d_redo.pop();
        t.run();
        d_undo.push(t);
        d_undoNames.push(d_redoNames.pop());
        changed();
    }

    public void addChangeListener(ChangeListener l) {
        d_listeners.add(ChangeListener.class, l);
    }

    private void changed() {
        d_model.setModified(true);
        for (ChangeListener l : d_listeners.getListeners(ChangeListener.class))
            l.stateChanged(new ChangeEvent(this));
    }
}
