// Replacement of the maker's geometry library: a geometry made of child geometries.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;

import thunderheadeng.geometry.AABox;

public class GeomGroup implements IGeom {
    private static final long serialVersionUID = 1L;

    public final List<IGeom> children;

    public GeomGroup(List<? extends IGeom> children) {
        this.children = new ArrayList<>(children);
    }

    public AABox getBoundingBox(AABox box) {
        for (IGeom g : children)
            g.getBoundingBox(box);
        return box;
    }

    public int getNumPrims(int type) {
        int n = 0;
        for (IGeom g : children)
            n += g.getNumPrims(type);
        return n;
    }

    /** Closed only when it has children and all of them are closed. */
    public boolean isShell() {
        return children.isEmpty() || children.stream().anyMatch(IGeom::isShell);
    }
}
