package eltabex.domain.zones;

import java.util.Collection;

import eltabex.PyroMod;

public final class LeakUtil {
    private LeakUtil() {
    }

    /** The model's leaks that have zone at one end. */
    public static Collection<Leak> getLeaks(PyroMod model, Zone zone) {
        // Zones are compared by reference, not by name.
        return model.getBridges().flatten(l -> l.zone1 == zone || l.zone2 == zone);
    }
}
