// Replacement of the maker's scene type: texture coordinates of one primitive.
package thunderheadeng.scene3d.geom;

import java.io.Serializable;

public interface IUVPrim extends Serializable {
}
