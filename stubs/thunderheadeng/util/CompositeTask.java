// Replacement of the maker's framework type: a task made of tasks, run in order and undone backwards.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.List;

public class CompositeTask extends AUndoableTask {
    private final List<Task> d_tasks = new ArrayList<>();

    /** domain: the model the tasks change. */
    public CompositeTask(Object domain) {
    }

    public void addTask(Task task) {
        d_tasks.add(task);
    }

    @Override
    public void run() {
        for (Task t : d_tasks)
            t.run();
    }

    @Override
    public void undo() {
        for (int i = d_tasks.size() - 1; i >= 0; i--)
            if (d_tasks.get(i) instanceof AUndoableTask) ((AUndoableTask) d_tasks.get(i)).undo();
    }
}
