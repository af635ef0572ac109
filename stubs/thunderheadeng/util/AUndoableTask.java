// Replacement of the maker's framework type: a task that can be undone.
package thunderheadeng.util;

public abstract class AUndoableTask extends Task {
    public abstract void undo();
}
