// Stand-in for the maker's wrapper of a native CAD library: splits imported geometry into faces and the rest.
package thunderheadeng.teigha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.IUVPrim;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.geom.UVEmpty;
import thunderheadeng.scene3d.geom.UVUtil;
import thunderheadeng.util.Pair;

public final class TeighaUtil {
    private TeighaUtil() {
    }

    /** The faces of a geometry and its other primitives (lines, points), each kept in order. */
    public static class SplitGeom {
        /** The faces, or null when there are none. */
        public final IGeom faces;
        /** The other primitives, or null when there are none. */
        public final IGeom nonFaces;
        private final int d_numPrims;
        private final int[] d_faceIxs;
        private final int[] d_nonFaceIxs;

        SplitGeom(IGeom faces, IGeom nonFaces, int numPrims, int[] faceIxs, int[] nonFaceIxs) {
            this.faces = faces;
            this.nonFaces = nonFaces;
            d_numPrims = numPrims;
            d_faceIxs = faceIxs;
            d_nonFaceIxs = nonFaceIxs;
        }

        /** The props and texture coordinates of the whole geometry cut down to its faces. */
        public Pair<IPropsSrc, IUVObj> getFaceProps(IPropsSrc props, IUVObj uv) {
            return pick(d_faceIxs, props, uv);
        }

        public Pair<IPropsSrc, IUVObj> getNonFaceProps(IPropsSrc props, IUVObj uv) {
            return pick(d_nonFaceIxs, props, uv);
        }

        private Pair<IPropsSrc, IUVObj> pick(int[] ixs, IPropsSrc props, IUVObj uv) {
            if (ixs.length == d_numPrims) return new Pair<>(props, uv);
            PropsBuilder pb = new PropsBuilder();
            IUVPrim[] all = UVUtil.flatten(uv, 0, d_numPrims);
            IUVPrim[] some = new IUVPrim[ixs.length];
            for (int i = 0; i < ixs.length; i++) {
                pb.add(props.get(ixs[i]));
                some[i] = all[ixs[i]];
            }
            return new Pair<>(pb.finalizeProps(), uv == UVEmpty.OBJ ? uv : UVUtil.compact(some));
        }
    }

    /**
     * Splits the geometry by its primitives. A geometry met before (cache is shared across the
     * calls of one import) gives the same split.
     */
    @SuppressWarnings("unchecked")
    public static SplitGeom splitGeom(IGeom geom, IdentityHashMap cache) {
        SplitGeom split = (SplitGeom) cache.get(geom);
        if (split != null) return split;
        List<IPrimitive> prims = GeomUtil.explode(geom, IPrimitive.class);
        List<IGeom> faces = new ArrayList<>(), nonFaces = new ArrayList<>();
        int[] faceIxs = new int[prims.size()], nonFaceIxs = new int[prims.size()];
        for (int i = 0; i < prims.size(); i++) {
            if (prims.get(i) instanceof IFace) {
                faceIxs[faces.size()] = i;
                faces.add(prims.get(i));
            } else {
                nonFaceIxs[nonFaces.size()] = i;
                nonFaces.add(prims.get(i));
            }
        }
        split = new SplitGeom(
                faces.isEmpty() ? null : nonFaces.isEmpty() ? geom : new GeomGroup(faces),
                nonFaces.isEmpty() ? null : faces.isEmpty() ? geom : new GeomGroup(nonFaces),
                prims.size(), Arrays.copyOf(faceIxs, faces.size()),
                Arrays.copyOf(nonFaceIxs, nonFaces.size()));
        cache.put(geom, split);
        return split;
    }
}
