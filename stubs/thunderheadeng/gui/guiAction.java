// Replacement of the maker's Swing helper: an action with a name and an icon.
package thunderheadeng.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class guiAction extends AbstractAction {
    protected guiAction(String name, Icon icon) {
        super(name, icon);
    }

    public String getName() {
        return (String) getValue(NAME);
    }
}
