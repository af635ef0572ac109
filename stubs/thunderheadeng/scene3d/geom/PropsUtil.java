// Replacement of the maker's scene type: props helpers.
package thunderheadeng.scene3d.geom;

import java.util.Collection;

import thunderheadeng.geometry.objs.IGeom;

public final class PropsUtil {
    private PropsUtil() {
    }

    /**
     * Adds to out the materials that the props give the geometry's primitives (of every type).
     * Callers keep only the materials of their own type afterwards, as by retainAll.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IMaterial> void getReferencedMaterials(IGeom geom, IPropsSrc props, Collection<T> out) {
        int n = geom.getNumPrims(7);
        for (int i = 0; i < n; i++) {
            IMaterial m = props.get(i).getMaterial();
            if (m != null && !out.contains(m)) ((Collection<IMaterial>) out).add(m);
        }
    }
}
