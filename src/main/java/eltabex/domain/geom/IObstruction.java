package eltabex.domain.geom;

/**
 * A solid or shell obstruction.
 */
public interface IObstruction extends ISurfObj {
}
