package eltabex.domain.signals;

/**
 * An object whose state is driven by signals.
 */
public interface ISignalSink {
}
