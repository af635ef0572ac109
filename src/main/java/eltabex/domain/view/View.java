package eltabex.domain.view;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import eltabex.domain.geom.AFDSObject;

/**
 * A named camera: where it stands, where it looks and which way is up.
 */
public class View extends AFDSObject {
    static final long serialVersionUID = 1L;

    /**
     * The references are final, but the vecmath objects are stored as given and can still be
     * changed in place.
     */
    public final Point3d eye;
    public final Point3d target;
    public final Vector3d up;

    public View(String name, Point3d eye, Point3d target, Vector3d up) {
        super(name);
        this.eye = eye;
        this.target = target;
        this.up = up;
    }
}
