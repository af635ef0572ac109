// Replacement of the maker's Swing helper: an editor of one kind of data object.
package thunderheadeng.gui;

import java.util.Observer;

public interface IEditor<T> {
    /** Shows the object's values. */
    public void init(T dataObj);

    /** Writes the edited values into the object and returns it. */
    public T commit(T dataObj);

    /** Writes the edited values into a stand-in object for a preview; null when there is none. */
    public T preview(T dataObj);

    public guiPanel getEditorPanel();

    public boolean isModified();

    /** The observer is told of each edit. */
    public void addObserver(Observer o);

    public void removeObserver(Observer o);
}
