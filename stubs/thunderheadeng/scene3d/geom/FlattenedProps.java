// Replacement of the maker's scene type: one props value per primitive.
package thunderheadeng.scene3d.geom;

import thunderheadeng.util.theUtil;

public class FlattenedProps implements IPropsSrc {
    private final IPrimProps[] d_props;

    public FlattenedProps(IPrimProps[] props) {
        d_props = props;
    }

    public IPrimProps get(int i) {
        return d_props[i];
    }

    public int getUniformCount(int start, int count) {
        int n = 1;
        while (n < count && theUtil.equal(d_props[start], d_props[start + n]))
            n++;
        return n;
    }
}
