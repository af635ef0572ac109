package eltabex.domain.signals;

/**
 * An output of a signal source, which input pins connect to.
 */
public interface IOutPin {
    /**
     * The name given at construction; AOutPin never changes it.
     */
    public String getName();

    /** The source this pin belongs to. */
    public ISignalSource getAttachedSource();
}
