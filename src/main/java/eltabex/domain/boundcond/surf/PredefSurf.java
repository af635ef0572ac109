package eltabex.domain.boundcond.surf;

/**
 * The surfaces FDS predefines.
 */
public enum PredefSurf {
    /**
     * SurfaceList creates one surface for each, in this order.
     */
    INERT, OPEN, MIRROR, HVAC, PERIODIC
}
