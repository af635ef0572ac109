/*
 * Collects an object's dependencies in insertion order, with duplicates kept.
 */
package eltabex.domain.dependencies;

import java.util.ArrayList;
import java.util.List;

import eltabex.domain.IPyroObject;

/**
 * The objects one object depends on, each with its link kind.
 */
public class DepList {
    public static class Dep {
        public final DLink link;
        public final IPyroObject obj;

        Dep(DLink link, IPyroObject obj) {
            this.link = link;
            this.obj = obj;
        }
    }

    private final List<Dep> d_deps = new ArrayList<>();

    public void add(DLink link, Object... objs) {
        // Null and values that are not model objects fail instanceof and are skipped; an Object[]
        // passed alone is spread into its elements.
        for (Object o : objs)
            if (o instanceof IPyroObject) d_deps.add(new Dep(link, (IPyroObject) o));
    }
}
