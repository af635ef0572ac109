package eltabex.domain.boundcond.surf;

import java.io.Serializable;

/**
 * The thermal description of a surface that does not change with time.
 */
public abstract class SurfDescStatic implements Serializable {
    /**
     * Changing it makes serialized copies written before unreadable; subclasses keep their own.
     */
    static final long serialVersionUID = 1L;

    /** A surface that takes no heat: the gas side sees no heat loss. */
    public static class Adiabatic extends SurfDescStatic {
        static final long serialVersionUID = 1L;
    }

    /** A surface kept at the ambient temperature (FDS's INERT). */
    public static class Inert extends SurfDescStatic {
        static final long serialVersionUID = 1L;
    }
}
