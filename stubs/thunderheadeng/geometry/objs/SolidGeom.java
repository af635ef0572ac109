// Replacement of the maker's geometry library: a geometry taken as a closed solid.
package thunderheadeng.geometry.objs;

import thunderheadeng.geometry.AABox;

public class SolidGeom implements IProxyGeom {
    private static final long serialVersionUID = 1L;

    private final IGeom d_base;

    public SolidGeom(IGeom base) {
        d_base = base;
    }

    public IGeom getBase() {
        return d_base;
    }

    public AABox getBoundingBox(AABox box) {
        return d_base.getBoundingBox(box);
    }

    public int getNumPrims(int type) {
        return d_base.getNumPrims(type);
    }

    public boolean isShell() {
        return false;
    }
}
