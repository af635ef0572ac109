package eltabex.domain.controls;

/**
 * True when its count equals n.
 */
public class IntEqualOp extends AIntCompareOp {
    /**
     * Exact equality with n; no tolerance applies.
     */
    public IntEqualOp(int n) {
        super(n);
    }
}
