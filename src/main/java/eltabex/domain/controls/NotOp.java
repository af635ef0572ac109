package eltabex.domain.controls;

/**
 * True when its input is false.
 */
public class NotOp extends ALogicOp {
}
