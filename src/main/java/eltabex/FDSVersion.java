/*
 * An immutable pair of major and minor version numbers.
 */
package eltabex;

/**
 * A version of FDS.
 */
public final class FDSVersion {
    public final int major;
    public final int minor;

    public FDSVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
