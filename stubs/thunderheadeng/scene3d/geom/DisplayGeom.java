// Replacement of the maker's scene type: a geometry with its texture coordinates and primitive props.
package thunderheadeng.scene3d.geom;

import thunderheadeng.geometry.objs.IGeom;

public class DisplayGeom {
    public final IGeom geom;
    public final IUVObj texuv;
    public final IPropsSrc props;

    public DisplayGeom(IGeom geom, IUVObj texuv, IPropsSrc props) {
        this.geom = geom;
        this.texuv = texuv;
        this.props = props;
    }
}
