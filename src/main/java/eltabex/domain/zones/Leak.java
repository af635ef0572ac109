package eltabex.domain.zones;

import eltabex.domain.geom.AFDSObject;

import thunderheadeng.units.UnitDouble;

/**
 * A leakage area between two zones.
 */
public class Leak extends AFDSObject {
    static final long serialVersionUID = 1L;

    public final Zone zone1;
    public final Zone zone2;
    public final UnitDouble area;

    public Leak(Zone zone1, Zone zone2, UnitDouble area) {
        // The name is built once from the zones' names; renaming a zone later does not change it.
        super(zone1.getName() + " - " + zone2.getName());
        this.zone1 = zone1;
        this.zone2 = zone2;
        this.area = area;
    }

    /** The zone at the other end from zone. */
    public Zone otherZone(Zone zone) {
        // Any zone that is not zone1 gives zone1, even a zone at neither end.
        return zone == zone1 ? zone2 : zone1;
    }
}
