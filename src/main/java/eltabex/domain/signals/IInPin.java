package eltabex.domain.signals;

import java.util.Set;

/**
 * An input fed by the output pins connected to it.
 */
public interface IInPin {
    /**
     * In InPin, connecting a pin that is already connected changes nothing, because its
     * connections form a set.
     */
    public void connect(IOutPin op);

    /** The connected output pins, in the order they were connected. */
    public Set<? extends IOutPin> getConnections();

    /** The sources of the connected output pins. */
    public Set<? extends ISignalSource> getConnectedSources();
}
