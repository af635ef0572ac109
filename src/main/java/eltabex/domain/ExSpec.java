package eltabex.domain;

import eltabex.domain.geom.AFDSObject;

/**
 * A species the model names explicitly (FDS's SPEC).
 */
public class ExSpec extends AFDSObject {
    /**
     * Changing it makes serialized copies written before unreadable.
     */
    static final long serialVersionUID = 1L;

    public ExSpec(String name) {
        super(name);
    }
}
