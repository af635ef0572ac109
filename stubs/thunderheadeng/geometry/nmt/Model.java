// Replacement of the maker's geometry library: a model of planar faces that imprint each other.
// Where faces cross, each is split along the crossing; where two faces overlap on one plane, the
// overlap becomes one face carrying the groups of both.
package thunderheadeng.geometry.nmt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.locationtech.jts.algorithm.InteriorPointArea;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.util.AffineTransformation;
import org.locationtech.jts.geom.util.GeometryFixer;
import org.locationtech.jts.geom.util.LineStringExtracter;
import org.locationtech.jts.geom.util.PolygonExtracter;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.UnaryUnionNG;
import org.locationtech.jts.operation.polygonize.Polygonizer;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util;

public class Model {
    // Plane coordinates are rounded to 1e-8 so that noding and overlays stay robust.
    static final PrecisionModel s_pm = new PrecisionModel(1e8);
    static final GeometryFactory s_gf = new GeometryFactory(s_pm);
    static final double TOL = 1e-6;
    static final double AREA_TOL = 1e-10;

    final List<Face> d_faces = new ArrayList<>();

    /**
     * Adds the polygon of the given points on the plane (whose normal sets its front) as a face of
     * the group, imprinting it and the faces already there on each other.
     */
    public void addPolygonFace(int group, Plane3d plane, Point3d[] pts) {
        List<Face> add = newFaces(group, plane, pts);
        imprint(d_faces, add, true);
        d_faces.addAll(add);
    }

    public List<Face> getFaces() {
        return Collections.unmodifiableList(d_faces);
    }

    public List<Face> getFaces(int group) {
        List<Face> out = new ArrayList<>();
        for (Face f : d_faces)
            for (int g : f.groups)
                if (g == group) {
                    out.add(f);
                    break;
                }
        return out;
    }

    /** Edges and vertices belong to their face here, so they always go with it. */
    public void deleteFace(Face face, boolean edges, boolean verts) {
        d_faces.remove(face);
    }

    /** A point strictly inside the face, or null when the face has no inside. */
    public Point3d findPointInFace(Face face) {
        return pointIn(face);
    }

    public AABox getBoundingBox() {
        AABox box = new AABox();
        for (Face f : d_faces)
            for (FaceLoop l : f.edgeLoops)
                for (EdgeUse e : l.edges)
                    box.add(e.v1().loc);
        return box;
    }

    static Point3d pointIn(Face face) {
        Coordinate c = InteriorPointArea.getInteriorPoint(face.d_poly);
        if (c == null || !face.d_poly.contains(s_gf.createPoint(c))) return null;
        return face.to3d(c);
    }

    static List<Face> newFaces(int group, Plane3d plane, Point3d[] pts) {
        if (pts.length < 3) return new ArrayList<>();
        Matrix4d fwd = new Matrix4d(), rev = new Matrix4d();
        Util.getPlaneTransforms(plane, fwd, rev);
        Coordinate[] cs = new Coordinate[pts.length + 1];
        for (int i = 0; i < pts.length; i++) {
            Point3d p = new Point3d(pts[i]);
            fwd.transform(p);
            cs[i] = new Coordinate(p.x, p.y);
            s_pm.makePrecise(cs[i]);
        }
        cs[pts.length] = cs[0].copy();
        Geometry g = GeometryFixer.fix(s_gf.createPolygon(cs));
        Face like = new Face(plane, fwd, rev, s_gf.createPolygon(), new int[] { group });
        return pieces(like, g, like.groups, like.d_imprints);
    }

    /** Faces like the given one, on its plane, for each polygon of g; the imprints are clipped. */
    static List<Face> pieces(Face like, Geometry g, int[] groups, List<LineString> imprints) {
        List<Face> out = new ArrayList<>();
        for (Object o : PolygonExtracter.getPolygons(g)) {
            Polygon p = (Polygon) o;
            if (p.getArea() <= AREA_TOL) continue;
            Face f = new Face(like.plane, new Matrix4d(like.d_fwd), new Matrix4d(like.d_rev), p, groups);
            for (LineString l : imprints)
                for (Object c : LineStringExtracter.getLines(OverlayNG.overlay(l, p, OverlayNG.INTERSECTION, s_pm)))
                    if (((LineString) c).getLength() > TOL) f.d_imprints.add((LineString) c);
            out.add(f);
        }
        return out;
    }

    static boolean coplanar(Plane3d a, Plane3d b) {
        double dot = a.normal.dot(b.normal);
        return Math.abs(dot) >= 1 - 1e-9 && Math.abs(a.d - Math.signum(dot) * b.d) < TOL;
    }

    /** g, given in the plane coordinates of from, in those of to. */
    static Geometry map(Geometry g, Face from, Face to) {
        Matrix4d m = new Matrix4d();
        m.mul(to.d_fwd, from.d_rev);
        return new AffineTransformation(m.m00, m.m01, m.m03, m.m10, m.m11, m.m13).transform(g);
    }

    /**
     * Splits the faces of both lists where they cross or overlap. With merge, the overlap of a
     * face of add with one of into becomes a face of into carrying both groups and leaves add;
     * without, both keep a face on the overlap.
     */
    static void imprint(List<Face> into, List<Face> add, boolean merge) {
        Deque<Face> queue = new ArrayDeque<>(add);
        add.clear();
        while (!queue.isEmpty()) {
            Face n = queue.poll();
            boolean split = false;
            for (int i = 0; i < into.size() && !split; i++) {
                Face e = into.get(i);
                if (!coplanar(e.plane, n.plane)) continue;
                Geometry ng = map(n.d_poly, n, e);
                Geometry inter = OverlayNG.overlay(e.d_poly, ng, OverlayNG.INTERSECTION, s_pm);
                if (inter.getArea() <= AREA_TOL) continue;
                Geometry eRest = OverlayNG.overlay(e.d_poly, ng, OverlayNG.DIFFERENCE, s_pm);
                Geometry nRest = OverlayNG.overlay(ng, e.d_poly, OverlayNG.DIFFERENCE, s_pm);
                if (!merge && eRest.getArea() <= AREA_TOL && nRest.getArea() <= AREA_TOL) continue;
                split = true;
                into.remove(i);
                List<LineString> both = new ArrayList<>(e.d_imprints);
                for (LineString l : n.d_imprints)
                    both.add((LineString) map(l, n, e));
                if (merge) {
                    into.addAll(pieces(e, inter, union(e.groups, n.groups), both));
                } else {
                    into.addAll(pieces(e, inter, e.groups, e.d_imprints));
                    queue.addAll(pieces(n, map(inter, e, n), n.groups, n.d_imprints));
                }
                into.addAll(pieces(e, eRest, e.groups, e.d_imprints));
                queue.addAll(pieces(n, map(nRest, e, n), n.groups, n.d_imprints));
            }
            if (!split) add.add(n);
        }

        Map<Face, Boolean> touched = new IdentityHashMap<>();
        for (Face e : into) {
            for (Face n : add) {
                for (Point3d[] seg : crossing(e, n)) {
                    if (addImprint(e, seg)) touched.put(e, true);
                    if (addImprint(n, seg)) touched.put(n, true);
                }
            }
        }
        splitAll(into, touched);
        splitAll(add, touched);
    }

    private static int[] union(int[] a, int[] b) {
        int[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        int n = a.length;
        for (int g : b)
            if (java.util.Arrays.stream(out, 0, n).noneMatch(x -> x == g)) out[n++] = g;
        return java.util.Arrays.copyOf(out, n);
    }

    /** The segments where two faces on crossing planes meet. */
    private static List<Point3d[]> crossing(Face e, Face n) {
        List<Point3d[]> out = new ArrayList<>();
        Vector3d n1 = e.plane.normal, n2 = n.plane.normal, u = new Vector3d(), a = new Vector3d(), b = new Vector3d();
        u.cross(n1, n2);
        double len2 = u.lengthSquared();
        if (len2 < 1e-18) return out;
        // The point of both planes nearest the origin: (h1 (n2 x u) + h2 (u x n1)) / |u|^2.
        a.cross(n2, u);
        b.cross(u, n1);
        a.scale(-e.plane.d / len2);
        a.scaleAdd(-n.plane.d / len2, b, a);
        Point3d x0 = new Point3d(a);
        u.normalize();
        List<double[]> ie = intervals(e, x0, u), in = intervals(n, x0, u);
        for (double[] s : ie) {
            for (double[] t : in) {
                double lo = Math.max(s[0], t[0]), hi = Math.min(s[1], t[1]);
                if (hi - lo <= TOL) continue;
                Point3d p = new Point3d(), q = new Point3d();
                p.scaleAdd(lo, u, x0);
                q.scaleAdd(hi, u, x0);
                out.add(new Point3d[] { p, q });
            }
        }
        return out;
    }

    /** The stretches of the line x0 + t u (in the face's plane) that lie on the face, as t ranges. */
    private static List<double[]> intervals(Face f, Point3d x0, Vector3d u) {
        double tmin = Double.POSITIVE_INFINITY, tmax = Double.NEGATIVE_INFINITY;
        Vector3d d = new Vector3d();
        for (FaceLoop l : f.edgeLoops) {
            for (EdgeUse eu : l.edges) {
                d.sub(eu.v1().loc, x0);
                tmin = Math.min(tmin, d.dot(u));
                tmax = Math.max(tmax, d.dot(u));
            }
        }
        Point3d p = new Point3d(), q = new Point3d();
        p.scaleAdd(tmin - 1, u, x0);
        q.scaleAdd(tmax + 1, u, x0);
        f.d_fwd.transform(p);
        f.d_fwd.transform(q);
        LineString line = s_gf.createLineString(new Coordinate[] { new Coordinate(p.x, p.y), new Coordinate(q.x, q.y) });
        List<double[]> out = new ArrayList<>();
        for (Object o : LineStringExtracter.getLines(OverlayNG.overlay(line, f.d_poly, OverlayNG.INTERSECTION, s_pm))) {
            Coordinate[] cs = ((LineString) o).getCoordinates();
            if (cs.length < 2) continue;
            d.sub(f.to3d(cs[0]), x0);
            double t0 = d.dot(u);
            d.sub(f.to3d(cs[cs.length - 1]), x0);
            double t1 = d.dot(u);
            out.add(new double[] { Math.min(t0, t1), Math.max(t0, t1) });
        }
        return out;
    }

    /** Records the segment on the face unless it runs along the face's boundary. */
    private static boolean addImprint(Face f, Point3d[] seg) {
        Coordinate[] cs = new Coordinate[2];
        for (int i = 0; i < 2; i++) {
            Point3d p = new Point3d(seg[i]);
            f.d_fwd.transform(p);
            cs[i] = new Coordinate(p.x, p.y);
        }
        LineString l = s_gf.createLineString(cs);
        if (f.d_poly.getBoundary().distance(l.getCentroid()) < TOL) return false;
        f.d_imprints.add(l);
        return true;
    }

    private static void splitAll(List<Face> faces, Map<Face, Boolean> touched) {
        for (int i = faces.size() - 1; i >= 0; i--) {
            Face f = faces.get(i);
            if (!touched.containsKey(f)) continue;
            List<Face> parts = split(f);
            if (parts.size() > 1) {
                faces.remove(i);
                faces.addAll(parts);
            }
        }
    }

    /** The regions into which the face's imprints cut it. */
    private static List<Face> split(Face f) {
        List<Geometry> lines = new ArrayList<>(f.d_imprints);
        lines.add(f.d_poly.getBoundary());
        Polygonizer pz = new Polygonizer();
        pz.add(UnaryUnionNG.union(s_gf.buildGeometry(lines), s_pm));
        List<Face> out = new ArrayList<>();
        for (Object o : pz.getPolygons()) {
            Polygon p = (Polygon) o;
            if (p.getArea() > AREA_TOL && f.d_poly.contains(p.getInteriorPoint()))
                out.addAll(pieces(f, p, f.groups, f.d_imprints));
        }
        return out.size() > 1 ? out : List.of(f);
    }
}
