/*
 * An input pin that remembers each connected output pin once, in connection order, and works out
 * the set of their sources on each call.
 */
package eltabex.domain.signals;

import java.util.LinkedHashSet;
import java.util.Set;

public class InPin implements IInPin {
    /**
     * A LinkedHashSet ignores a repeated connect and keeps the order of first connection.
     */
    private final Set<IOutPin> d_connections = new LinkedHashSet<>();

    @Override
    public void connect(IOutPin op) {
        d_connections.add(op);
    }

    @Override
    public Set<IOutPin> getConnections() {
        return d_connections;
    }

    @Override
    public Set<ISignalSource> getConnectedSources() {
        Set<ISignalSource> sources = new LinkedHashSet<>();
        for (IOutPin op : d_connections)
            sources.add(op.getAttachedSource());
        return sources;
    }
}
