// Replacement of the maker's geometry library: a planar face of a face model. The first loop is
// the outer boundary, counterclockwise seen from the front of the plane; the others are holes.
package thunderheadeng.geometry.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.AffineTransformation;

import thunderheadeng.geometry.Plane3d;

public class Face {
    public Plane3d plane;
    /** The groups of the faces that lie on this region. */
    public int[] groups;
    public final List<FaceLoop> edgeLoops = new ArrayList<>();

    // The face in its plane's frame: fwd takes world points to it (plane at z = 0), rev back.
    final Matrix4d d_fwd;
    final Matrix4d d_rev;
    Polygon d_poly;
    /** Lines where other faces crossed this one that do not yet cut it apart. */
    final List<LineString> d_imprints = new ArrayList<>();

    Face(Plane3d plane, Matrix4d fwd, Matrix4d rev, Polygon poly, int[] groups) {
        this.plane = plane;
        this.groups = groups;
        d_fwd = fwd;
        d_rev = rev;
        d_poly = poly;
        buildLoops();
    }

    Point3d to3d(Coordinate c) {
        Point3d p = new Point3d(c.x, c.y, 0);
        d_rev.transform(p);
        return p;
    }

    private void buildLoops() {
        edgeLoops.clear();
        if (d_poly.isEmpty()) return;
        addLoop(d_poly.getExteriorRing(), true);
        for (int i = 0; i < d_poly.getNumInteriorRing(); i++)
            addLoop(d_poly.getInteriorRingN(i), false);
    }

    private void addLoop(LinearRing ring, boolean ccw) {
        Geometry r = Orientation.isCCW(ring.getCoordinates()) == ccw ? ring : ring.reverse();
        Coordinate[] cs = r.getCoordinates();
        int n = cs.length - 1;
        Vertex[] vs = new Vertex[n];
        for (int i = 0; i < n; i++)
            vs[i] = new Vertex(to3d(cs[i]));
        FaceLoop loop = new FaceLoop();
        for (int i = 0; i < n; i++)
            loop.edges.add(new EdgeUse(vs[i], vs[(i + 1) % n]));
        edgeLoops.add(loop);
    }

    /** Turns the face to face the other way: the plane flips and the loops run backwards. */
    public void flipOrient() {
        // The frame's y and z axes turn over, which mirrors the plane coordinates in y.
        Matrix4d s = new Matrix4d();
        s.setIdentity();
        s.m11 = -1;
        s.m22 = -1;
        d_fwd.mul(s, d_fwd);
        d_rev.mul(d_rev, s);
        AffineTransformation mirror = AffineTransformation.scaleInstance(1, -1);
        d_poly = (Polygon) mirror.transform(d_poly);
        d_imprints.replaceAll(l -> (LineString) mirror.transform(l));
        plane = plane.flip();
        buildLoops();
    }
}
