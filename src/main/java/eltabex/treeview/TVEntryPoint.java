package eltabex.treeview;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The navigation tree's entry point. Classes registered here are those whose changes also refresh
 * the entries of the objects that refer to them.
 */
public final class TVEntryPoint {
    /**
     * Copy-on-write, so readers iterate a snapshot while types are registered; a class registered
     * twice is kept once.
     */
    private static final Set<Class<?>> s_refUpdateTypes = new CopyOnWriteArraySet<>();

    private TVEntryPoint() {
    }

    public static void registerReferencedUpdateTypes(Class<?>... types) {
        for (Class<?> t : types)
            s_refUpdateTypes.add(t);
    }
}
