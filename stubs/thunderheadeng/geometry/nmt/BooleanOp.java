// Replacement of the maker's geometry library: boolean operations on face models.
package thunderheadeng.geometry.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.ManifoldSolid;
import thunderheadeng.geometry.objs.ManifoldSolid.PointClassify;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.search.Containment;

public final class BooleanOp {
    private BooleanOp() {
    }

    /**
     * A new model of a less b: the pieces of a outside b, and, when a is solid, the pieces of b
     * inside a turned to face out; each piece keeps its groups. Returns a itself when b takes
     * nothing away, as when b is not a solid.
     */
    public static Model subtract(Model a, boolean solidA, Model b, boolean solidB) {
        if (!solidB || a.d_faces.isEmpty() || a.getBoundingBox().test(b.getBoundingBox()) == Containment.OUTSIDE)
            return a;
        ManifoldSolid inB = new ManifoldSolid(toGeom(b.d_faces), false);
        ManifoldSolid inA = solidA ? new ManifoldSolid(toGeom(a.d_faces), false) : null;
        List<Face> fa = copy(a.d_faces), fb = copy(b.d_faces);
        Model.imprint(fa, fb, false);

        Model out = new Model();
        boolean changed = false;
        for (Face f : fa) {
            Point3d p = Model.pointIn(f);
            if (p == null) continue;
            PointClassify c = inB.classify(p, Model.TOL);
            // A piece on b's surface stays only where b touches it from outside.
            if (c == PointClassify.OUTSIDE || (c == PointClassify.ON && !sameFacing(fb, f, p)))
                out.d_faces.add(f);
            else
                changed = true;
        }
        if (inA != null) {
            for (Face f : fb) {
                Point3d p = Model.pointIn(f);
                if (p == null || inA.classify(p, Model.TOL) != PointClassify.INSIDE) continue;
                f.flipOrient();
                out.d_faces.add(f);
                changed = true;
            }
        }
        return changed ? out : a;
    }

    /** True when a face of faces lies on f at p facing the same way. */
    private static boolean sameFacing(List<Face> faces, Face f, Point3d p) {
        for (Face g : faces) {
            if (!Model.coplanar(g.plane, f.plane)) continue;
            Point3d q = new Point3d(p);
            g.d_fwd.transform(q);
            if (g.d_poly.covers(Model.s_gf.createPoint(new Coordinate(q.x, q.y))))
                return g.plane.normal.dot(f.plane.normal) > 0;
        }
        return false;
    }

    private static List<Face> copy(List<Face> faces) {
        List<Face> out = new ArrayList<>(faces.size());
        for (Face f : faces) {
            Face c = new Face(f.plane, new Matrix4d(f.d_fwd), new Matrix4d(f.d_rev), f.d_poly, f.groups);
            for (LineString l : f.d_imprints)
                c.d_imprints.add(l);
            out.add(c);
        }
        return out;
    }

    private static IGeom toGeom(List<Face> faces) {
        List<IGeom> polys = new ArrayList<>(faces.size());
        for (Face f : faces) {
            Point3d[][] loops = new Point3d[f.edgeLoops.size()][];
            for (int k = 0; k < loops.length; k++) {
                List<EdgeUse> es = f.edgeLoops.get(k).edges;
                loops[k] = new Point3d[es.size()];
                for (int i = 0; i < es.size(); i++)
                    loops[k][i] = es.get(i).v1().loc;
            }
            polys.add(PolyUtil.newPoly(loops));
        }
        return new GeomGroup(polys);
    }
}
