/*
 * An undoable task that adds a fixed list of objects to one model group on run and removes them on
 * undo. The objects are copied into the task's own list at construction, so later changes to the
 * caller's collection do not change what run and undo touch.
 */
package eltabex.domain.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import eltabex.domain.IPyroObject;
import eltabex.domain.PyroList;

import thunderheadeng.util.AUndoableTask;

/**
 * Adds objects to a group of the model; undo takes them out again.
 */
public class AddTask<T extends IPyroObject> extends AUndoableTask {
    private final PyroList<IPyroObject> d_list;
    protected final List<T> d_objs;

    @SuppressWarnings("unchecked")
    public AddTask(PyroList<?> list, Collection<? extends T> objs) {
        d_list = (PyroList<IPyroObject>) list;
        d_objs = new ArrayList<>(objs);
    }

    public AddTask(PyroList<?> list, T[] objs) {
        this(list, Arrays.asList(objs));
    }

    public AddTask(PyroList<?> list, T obj) {
        this(list, List.of(obj));
    }

    @Override
    public void run() {
        d_list.addAll(d_objs);
    }

    @Override
    public void undo() {
        d_list.removeAll(d_objs);
    }
}
