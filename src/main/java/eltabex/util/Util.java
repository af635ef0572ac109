/*
 * Static helpers that filter, query and name-sort collections; removeAllNotOfType changes its
 * argument in place, while sort leaves its input alone and returns a new list.
 */
package eltabex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import eltabex.domain.geom.AFDSObject;

public final class Util {
    private Util() {
    }

    public static void removeAllNotOfType(Collection<?> objs, Class<?> type) {
        objs.removeIf(o -> !type.isInstance(o));
    }

    public static boolean containsAny(Collection<?> objs, Object... values) {
        for (Object v : values)
            if (objs.contains(v)) return true;
        return false;
    }

    /** A new list of the objects sorted by name. */
    public static <T extends AFDSObject> List<T> sort(Collection<T> objs) {
        List<T> sorted = new ArrayList<>(objs);
        // Names compare ignoring case, so "b" sorts before "C"; List.sort is stable, so equal
        // names keep their input order.
        sorted.sort(Comparator.comparing(AFDSObject::getName, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }
}
