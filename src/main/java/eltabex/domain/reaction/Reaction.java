/*
 * A named reaction that keeps the fuel name it was built with; the fuel cannot change afterwards.
 */
package eltabex.domain.reaction;

import eltabex.domain.geom.AFDSObject;

/**
 * A combustion reaction of a fuel.
 */
public class Reaction extends AFDSObject {
    static final long serialVersionUID = 1L;

    private final String d_fuel;

    public Reaction(String name, String fuel) {
        super(name);
        d_fuel = fuel;
    }

    public String getFuel() {
        return d_fuel;
    }
}
