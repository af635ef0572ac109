package eltabex.domain.signals;

/**
 * An output carrying a true/false state.
 */
public interface ILogicOutPin extends IOutPin {
    /** Whether the state stays once it has changed. */
    public boolean latches();
}
