// Replacement of the maker's scene type: texture coordinates of every primitive of a geometry.
package thunderheadeng.scene3d.geom;

import java.io.Serializable;

public interface IUVObj extends Serializable {
    /** Walks the primitives' coordinates from primitive start on. */
    IUVPrimIterator iterator(int start);
}
