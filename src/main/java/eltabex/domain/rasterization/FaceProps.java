package eltabex.domain.rasterization;

import java.awt.Color;

import eltabex.domain.boundcond.surf.Surface;

/**
 * The surface and colour of one face, as written to FDS.
 */
public class FaceProps {
    public final Surface surface;
    public final Color color;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public FaceProps(Surface surface, Color color) {
        this.surface = surface;
        this.color = color;
    }
}
