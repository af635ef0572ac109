package eltabex.domain.dependencies;

/**
 * How an object depends on another.
 */
public enum DLink {
    /** The object cannot stay valid without the other one. */
    REQUIRED,
    /** The object refers to the other one but stays valid without it. */
    OPTIONAL
}
