package eltabex.domain.controls;

/**
 * True when any of its inputs is true.
 */
public class OrOp extends ALogicOp {
}
