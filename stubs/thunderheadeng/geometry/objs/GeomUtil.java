// Replacement of the maker's geometry library: taking geometries apart and putting them together.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import thunderheadeng.util.Pair;

public final class GeomUtil {
    private GeomUtil() {
    }

    /** The geometry with its groups opened, down to the pieces that are not groups. */
    public static List<IGeom> flatten(IGeom geom) {
        List<IGeom> out = new ArrayList<>();
        flatten(geom, out);
        return out;
    }

    public static void flatten(IGeom geom, List<IGeom> out) {
        if (geom instanceof GeomGroup) {
            for (IGeom g : ((GeomGroup) geom).children)
                flatten(g, out);
        } else {
            out.add(geom);
        }
    }

    /**
     * The parts of the geometry that are of the given type, in primitive order: groups, proxies,
     * meshes and boxes are opened until a part of that type is met.
     */
    public static <T> List<T> explode(IGeom geom, Class<T> type) {
        List<T> out = new ArrayList<>();
        explode(geom, type, out);
        return out;
    }

    public static <T> List<T> explode(Collection<? extends IGeom> geoms, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (IGeom g : geoms)
            explode(g, type, out);
        return out;
    }

    private static <T> void explode(IGeom geom, Class<T> type, List<T> out) {
        if (type.isInstance(geom)) {
            out.add(type.cast(geom));
        } else if (geom instanceof GeomGroup) {
            for (IGeom g : ((GeomGroup) geom).children)
                explode(g, type, out);
        } else if (geom instanceof IProxyGeom) {
            explode(((IProxyGeom) geom).getBase(), type, out);
        } else if (geom instanceof Mesh) {
            for (IGeom g : ((Mesh) geom).getFaces())
                explode(g, type, out);
        } else if (geom instanceof AABoxGeom) {
            for (IGeom g : ((AABoxGeom) geom).getFaces())
                explode(g, type, out);
        }
    }

    public static IGeom group(List<? extends IGeom> geoms) {
        return new GeomGroup(geoms);
    }

    /** Each face of the geometry, whose edges outline it, with its primitive index. */
    public static List<Pair<IFace, Integer>> getFaceOutlines(IGeom geom) {
        List<Pair<IFace, Integer>> out = new ArrayList<>();
        List<IPrimitive> prims = explode(geom, IPrimitive.class);
        for (int i = 0; i < prims.size(); i++)
            if (prims.get(i) instanceof IFace) out.add(new Pair<>((IFace) prims.get(i), i));
        return out;
    }

    /** Triangles covering the faces, holes left out, within edge error le. */
    public static List<Triangle> getTriangles(double le, IFace[] faces) {
        List<Triangle> out = new ArrayList<>();
        for (IFace f : faces) {
            if (f instanceof Triangle) {
                out.add((Triangle) f);
                continue;
            }
            Mesh m = f.triangulate(le);
            out.addAll(m.getFaces());
        }
        return out;
    }
}
