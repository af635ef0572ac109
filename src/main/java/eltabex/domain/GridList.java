/*
 * A PyroList of meshes, named Meshes and holding Grid objects.
 */
package eltabex.domain;

/**
 * The model's meshes.
 */
public class GridList extends PyroList<Grid> {
    static final long serialVersionUID = 1L;

    public GridList() {
        super("Meshes");
    }
}
