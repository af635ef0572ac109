package eltabex.domain.signals;

/**
 * An output carrying a count.
 */
public interface IIntegerOutPin extends IOutPin {
}
