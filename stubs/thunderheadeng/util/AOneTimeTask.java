// Replacement of the maker's framework type: a task that runs once and cannot be undone.
package thunderheadeng.util;

public abstract class AOneTimeTask extends Task {
}
