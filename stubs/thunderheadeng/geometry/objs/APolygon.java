// Replacement of the maker's geometry library: what all polygon faces share.
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.triangulate.polygon.PolygonTriangulator;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util;

public abstract class APolygon implements IPolygon {
    private static final long serialVersionUID = 1L;

    public Plane3d getPlane() {
        Point3d[] pts = new Point3d[getNumPoints(0)];
        for (int i = 0; i < pts.length; i++)
            pts[i] = getPoint(0, i);
        return new Plane3d(pts);
    }

    public AABox getBoundingBox(AABox box) {
        for (int l = 0; l < getNumLoops(); l++)
            for (int i = 0; i < getNumPoints(l); i++)
                box.add(getPoint(l, i));
        return box;
    }

    public int getNumPrims(int type) {
        return (type & 1) != 0 ? 1 : 0;
    }

    public boolean isShell() {
        return true;
    }

    /** Ear-clips the polygon in its plane; the triangles keep the polygon's own points. */
    public Mesh triangulate(double le) {
        Matrix4d fwd = new Matrix4d(), rev = new Matrix4d();
        Util.getPlaneTransforms(getPlane(), fwd, rev);
        GeometryFactory gf = new GeometryFactory();
        Map<Coordinate, Point3d> orig = new HashMap<>();
        LinearRing[] rings = new LinearRing[getNumLoops()];
        for (int l = 0; l < rings.length; l++) {
            Coordinate[] cs = new Coordinate[getNumPoints(l) + 1];
            for (int i = 0; i < cs.length - 1; i++) {
                Point3d p = new Point3d(getPoint(l, i));
                fwd.transform(p);
                cs[i] = new Coordinate(p.x, p.y);
                orig.put(cs[i], getPoint(l, i));
            }
            cs[cs.length - 1] = cs[0];
            rings[l] = gf.createLinearRing(cs);
        }
        LinearRing[] holes = new LinearRing[rings.length - 1];
        System.arraycopy(rings, 1, holes, 0, holes.length);
        Geometry tris = PolygonTriangulator.triangulate(gf.createPolygon(rings[0], holes));

        List<Point3d> verts = new ArrayList<>();
        Map<Point3d, Integer> ixs = new IdentityHashMap<>();
        int[] indices = new int[tris.getNumGeometries() * 3];
        for (int t = 0; t < tris.getNumGeometries(); t++) {
            Coordinate[] cs = tris.getGeometryN(t).getCoordinates();
            boolean ccw = Orientation.isCCW(cs);
            for (int k = 0; k < 3; k++) {
                Coordinate c = cs[ccw ? k : 2 - k];
                Point3d p = orig.get(c);
                if (p == null) {
                    p = new Point3d(c.x, c.y, 0);
                    rev.transform(p);
                    orig.put(c, p);
                }
                Integer ix = ixs.get(p);
                if (ix == null) {
                    ixs.put(p, ix = verts.size());
                    verts.add(p);
                }
                indices[t * 3 + k] = ix;
            }
        }
        return new Mesh(verts.toArray(new Point3d[0]), indices);
    }
}
