// Replacement of the maker's framework type: passes change events from objects to listeners.
package thunderheadeng.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class EventChannel {
    /** The event of a change not described further. */
    public static final Object EVT_GENERAL = "EVT_GENERAL";

    private final List<BiConsumer<Object, Collection<Object>>> d_listeners = new CopyOnWriteArrayList<>();

    public void addListener(BiConsumer<Object, Collection<Object>> l) {
        d_listeners.add(l);
    }

    public void fire(Object source, Collection<Object> events) {
        for (BiConsumer<Object, Collection<Object>> l : d_listeners)
            l.accept(source, events);
    }
}
