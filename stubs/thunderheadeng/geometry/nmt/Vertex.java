// Replacement of the maker's geometry library: a vertex of a face model.
package thunderheadeng.geometry.nmt;

import javax.vecmath.Point3d;

public class Vertex {
    public final Point3d loc;

    public Vertex(Point3d loc) {
        this.loc = loc;
    }
}
