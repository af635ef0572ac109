package eltabex.domain.view;

import eltabex.domain.IPyroObject;
import eltabex.domain.PyroList;

/**
 * A named group of views and groups of views.
 */
public class ViewList extends PyroList<IPyroObject> {
    static final long serialVersionUID = 1L;

    /**
     * Holds both View objects and nested ViewList groups, hence the IPyroObject element type.
     */
    public ViewList(String name) {
        super(name);
    }

    /** A new, empty group, not yet added to this one. */
    public ViewList newGroup(String name) {
        return new ViewList(name);
    }
}
