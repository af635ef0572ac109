/*
 * Holds the obstruction to split and the rasterization options it was built with; both fields are
 * fixed at construction.
 */
package eltabex.domain.rasterization;

import eltabex.domain.geom.Obstruction;

/**
 * Splits an obstruction into FDS blocks.
 */
public class ObstFragGenerator implements IFragGenerator {
    private final Obstruction d_obst;
    private final RasterizationOptions d_options;

    public ObstFragGenerator(Obstruction obst, RasterizationOptions options) {
        d_obst = obst;
        d_options = options;
    }
}
