package eltabex.domain.controls;

/**
 * True when its count is less than n.
 */
public class IntLessThanOp extends AIntCompareOp {
    /**
     * Strict: a count equal to n gives false.
     */
    public IntLessThanOp(int n) {
        super(n);
    }
}
