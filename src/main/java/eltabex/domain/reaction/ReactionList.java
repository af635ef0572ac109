package eltabex.domain.reaction;

import eltabex.domain.PyroList;

/**
 * The model's reactions, one of which may be the active one.
 */
public class ReactionList extends PyroList<Reaction> {
    static final long serialVersionUID = 1L;

    private Reaction d_active;

    public ReactionList() {
        super("Reactions");
    }

    public Reaction getActiveReaction() {
        return d_active;
    }

    /**
     * Null clears the active reaction; nothing here checks that reac is in this list.
     */
    public void setActiveReaction(Reaction reac) {
        d_active = reac;
        changedEvt();
    }
}
