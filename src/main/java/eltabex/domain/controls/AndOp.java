package eltabex.domain.controls;

/**
 * True when all of its inputs are true.
 */
public class AndOp extends ALogicOp {
}
