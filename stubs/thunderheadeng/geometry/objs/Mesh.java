// Replacement of the maker's geometry library: triangles over shared vertices; each triangle is
// one face.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.util.Pair;

public class Mesh implements IGeom {
    private static final long serialVersionUID = 1L;

    public enum ClosedTest {
        CLOSED, ONE_FACE, WRONG_TYPE, EDGE_OPEN
    }

    public final Point3d[] vertices;
    /** Three vertex indices per triangle. */
    public final int[] indices;

    public Mesh(Point3d[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public AABox getBoundingBox(AABox box) {
        for (int i : indices)
            box.add(vertices[i]);
        return box;
    }

    public int getNumPrims(int type) {
        return (type & 1) != 0 ? indices.length / 3 : 0;
    }

    public boolean isShell() {
        return true;
    }

    List<Triangle> getFaces() {
        List<Triangle> out = new ArrayList<>(indices.length / 3);
        for (int i = 0; i < indices.length; i += 3)
            out.add(new Triangle(vertices[indices[i]], vertices[indices[i + 1]], vertices[indices[i + 2]]));
        return out;
    }

    /**
     * Whether the triangles close a volume: every edge must be walked once each way. For
     * EDGE_OPEN the second value holds the two end points of an open edge.
     */
    public Pair<ClosedTest, Point3d[]> testClosed() {
        if (indices.length < 3) return new Pair<>(ClosedTest.WRONG_TYPE, null);
        if (indices.length == 3) return new Pair<>(ClosedTest.ONE_FACE, null);
        Map<Long, Integer> balance = new LinkedHashMap<>();
        for (int t = 0; t < indices.length; t += 3) {
            for (int k = 0; k < 3; k++) {
                int a = indices[t + k], b = indices[t + (k + 1) % 3];
                long key = (long) Math.min(a, b) * vertices.length + Math.max(a, b);
                balance.merge(key, a < b ? 1 : -1, Integer::sum);
            }
        }
        for (Map.Entry<Long, Integer> e : balance.entrySet()) {
            if (e.getValue() != 0) {
                long key = e.getKey();
                return new Pair<>(ClosedTest.EDGE_OPEN, new Point3d[] {
                        vertices[(int) (key / vertices.length)], vertices[(int) (key % vertices.length)] });
            }
        }
        return new Pair<>(ClosedTest.CLOSED, null);
    }

    public IGeom toSolid() {
        return new SolidGeom(this);
    }
}
