package eltabex.domain.geom;

/**
 * A volume cut out of the obstructions it meets.
 */
public interface IHole extends FDSObject {
}
