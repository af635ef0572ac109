// Replacement of the maker's geometry library: an object whose geometry can be replaced.
package thunderheadeng.geometry;

import thunderheadeng.geometry.objs.IGeom;

public interface IMutableGeomSrc {
    void setGeom(IGeom geom);
}
