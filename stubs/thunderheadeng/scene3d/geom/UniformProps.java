// Replacement of the maker's scene type: one props value for every primitive.
package thunderheadeng.scene3d.geom;

public class UniformProps implements IPropsSrc {
    private final IPrimProps d_props;

    public UniformProps(IPrimProps props) {
        d_props = props;
    }

    public IPrimProps get(int i) {
        return d_props;
    }

    public int getUniformCount(int start, int count) {
        return count;
    }
}
