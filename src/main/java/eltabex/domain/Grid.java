package eltabex.domain;

import eltabex.domain.geom.AFDSObject;

import thunderheadeng.geometry.AABox;

/**
 * An FDS mesh: a box divided into cells.
 */
public class Grid extends AFDSObject {
    static final long serialVersionUID = 1L;

    private final AABox d_bounds;
    private final int[] d_cells;

    public Grid(String name, AABox bounds, int[] cells) {
        super(name);
        d_bounds = bounds;
        // Copied here and in getCells, so callers never change a mesh's cell counts.
        d_cells = cells.clone();
    }

    public AABox getBounds() {
        return d_bounds;
    }

    /** The number of cells along x, y and z. */
    public int[] getCells() {
        return d_cells.clone();
    }
}
