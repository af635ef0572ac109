package eltabex.domain.controls;

/**
 * True when its count is greater than n.
 */
public class IntGreaterThanOp extends AIntCompareOp {
    /**
     * Strict: a count equal to n gives false.
     */
    public IntGreaterThanOp(int n) {
        super(n);
    }
}
