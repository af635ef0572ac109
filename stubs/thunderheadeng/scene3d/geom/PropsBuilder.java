// Replacement of the maker's scene type: collects props primitive by primitive.
package thunderheadeng.scene3d.geom;

import java.util.ArrayList;
import java.util.List;

public class PropsBuilder {
    private final List<IPrimProps> d_props = new ArrayList<>();

    public void add(IPrimProps props) {
        d_props.add(props);
    }

    /** Uniform props when every primitive got the same value, otherwise one value each. */
    public IPropsSrc finalizeProps() {
        FlattenedProps fp = new FlattenedProps(d_props.toArray(new IPrimProps[0]));
        if (!d_props.isEmpty() && fp.getUniformCount(0, d_props.size()) == d_props.size())
            return new UniformProps(d_props.get(0));
        return fp;
    }
}
