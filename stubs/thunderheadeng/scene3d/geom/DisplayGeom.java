// Replacement of the maker's scene type: a geometry with its texture coordinates and primitive props.
package thunderheadeng.scene3d.geom;

import java.util.Collections;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;

public class DisplayGeom {
    /** Nothing to display. */
    public static final DisplayGeom EMPTY = new DisplayGeom(new GeomGroup(Collections.<IGeom>emptyList()),
            UVEmpty.OBJ, new FlattenedProps(new IPrimProps[0]));

    public final IGeom geom;
    public final IUVObj texuv;
    public final IPropsSrc props;

    public DisplayGeom(IGeom geom, IUVObj texuv, IPropsSrc props) {
        this.geom = geom;
        this.texuv = texuv;
        this.props = props;
    }

    /** Every primitive takes the same props. */
    public DisplayGeom(IGeom geom, IUVObj texuv, IPrimProps props) {
        this(geom, texuv, new UniformProps(props));
    }
}
