package eltabex.domain.zones;

import java.awt.Color;

import eltabex.domain.PyroList;
import eltabex.geom.Geometry;

import thunderheadeng.geometry.AABox;
import thunderheadeng.units.UnitAABox;

/**
 * The model's pressure zones; a new list holds the outer zone.
 */
public class ZoneList extends PyroList<Zone> {
    static final long serialVersionUID = 1L;

    public ZoneList() {
        super("Zones");
        // Every new list starts with the outer zone, named OUTER.
        add(new Zone("OUTER", Color.LIGHT_GRAY, new UnitAABox(new AABox(), Geometry.LU), true));
    }

    public Zone getOuter() {
        // This relies on the outer zone added in the constructor still being held; without it,
        // get(0) throws.
        return flatten(Zone::isOuter).get(0);
    }
}
