package eltabex.geom;

import thunderheadeng.scene3d.geom.IDisplayProps;

/**
 * Display options of the model view.
 */
public interface IPyroDisplayProps extends IDisplayProps {
    /** The edge error allowed when curved faces are triangulated. */
    public double getFaceError();

    /** Whether obstructions show with their holes cut. */
    public boolean getCutHoles();
}
