// Replacement of the maker's framework type: a unit of work run by a task manager.
package thunderheadeng.util;

public abstract class Task {
    public abstract void run();
}
