package eltabex.domain.signals;

/**
 * An output pin of a source, known by name.
 */
public abstract class AOutPin implements IOutPin {
    private final ISignalSource d_source;
    private final String d_name;

    /**
     * Source and name are fixed for the pin's life; InPin gathers its connected sources from this
     * source.
     */
    protected AOutPin(ISignalSource source, String name) {
        d_source = source;
        d_name = name;
    }

    @Override
    public String getName() {
        return d_name;
    }

    @Override
    public ISignalSource getAttachedSource() {
        return d_source;
    }
}
