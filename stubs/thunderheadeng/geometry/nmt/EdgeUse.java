// Replacement of the maker's geometry library: an edge as one loop walks it, from v1 to v2.
package thunderheadeng.geometry.nmt;

public class EdgeUse {
    private final Vertex d_v1;
    private final Vertex d_v2;

    public EdgeUse(Vertex v1, Vertex v2) {
        d_v1 = v1;
        d_v2 = v2;
    }

    public Vertex v1() {
        return d_v1;
    }

    public Vertex v2() {
        return d_v2;
    }
}
