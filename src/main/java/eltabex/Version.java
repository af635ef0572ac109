package eltabex;

/**
 * The versions this program is built for.
 */
public final class Version {
    /**
     * Holds constants only and is never instantiated.
     */
    private Version() {
    }

    /** The FDS version models are designed for. */
    public static final FDSVersion FDS_DESIGN = new FDSVersion(6, 7);
}
