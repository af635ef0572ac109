package eltabex.domain.controls;

/**
 * A logic operation over the states of its inputs.
 */
public abstract class ALogicOp extends AControl {
}
