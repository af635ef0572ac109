// Stand-in for the maker's wrapper of a native CAD library: what TeighaJni.importCad tells a session.
package thunderheadeng.teigha;

import java.awt.Color;

import javax.vecmath.Point3d;

/**
 * The calls come in this order: every material first, then for each layer that holds objects
 * beginLayer and its objects, each one beginObj, its faces and lines, endObj. Points are in the
 * drawing's own units.
 */
public interface IImportSession {
    /** A material that faces and lines name by its index: the order of these calls, from 0. */
    void addMaterial(String name, Color color);

    /** The objects that follow are on this layer. */
    void beginLayer(String name);

    void beginObj(String name);

    /** A flat face through the points, in order. */
    void addFace(Point3d[] pts, int material);

    void addLine(Point3d p1, Point3d p2, int material);

    void endObj();

    /**
     * Ends the objects of one inserted block. The stand-in reads no block inserts, so it never
     * calls this.
     */
    void endBlockInsert();
}
