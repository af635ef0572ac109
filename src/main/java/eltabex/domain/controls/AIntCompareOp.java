package eltabex.domain.controls;

/**
 * True when its count input compares as the subclass says with n.
 */
public abstract class AIntCompareOp extends AControl {
    /**
     * The count threshold subclasses compare with; fixed once the control is built.
     */
    private final int d_n;

    protected AIntCompareOp(int n) {
        d_n = n;
    }

    public int getN() {
        return d_n;
    }
}
