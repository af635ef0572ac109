/*
 * Checks geometry helpers against areas and bounds worked out by hand for boxes and squares. The
 * cases are clipping a cube with a half-space, subtracting box models, triangulating around a
 * hole, merging colours, testing cullability and converting to outlines. The area helper sums
 * triangle areas, so each expected number follows from plain box arithmetic.
 */
package eltabex.domain;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.Test;

import eltabex.geom.IPyroDisplayProps;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.nmt.BooleanOp;
import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.nmt.Model;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.SolidGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.FlattenedProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UVEmpty;
import thunderheadeng.scene3d.geom.UniformProps;

public class GeomUtilTest {
    private static final IPrimProps RED = new IPrimProps.Face(Color.RED, null, 0);
    private static final IPrimProps BLUE = new IPrimProps.Face(Color.BLUE, null, 0);

    private static final IPyroDisplayProps PROPS = new IPyroDisplayProps() {
        public double getFaceError() {
            return 0.1;
        }

        public boolean getCutHoles() {
            return true;
        }
    };

    /**
     * Adds half the cross-product length of each triangle at tolerance 0.1; a unit square split
     * into two triangles gives 0.5 + 0.5 = 1.
     */
    private static double area(IFace f) {
        double a = 0;
        Mesh m = f.triangulate(0.1);
        for (int i = 0; i < m.indices.length; i += 3) {
            javax.vecmath.Vector3d u = new javax.vecmath.Vector3d(), v = new javax.vecmath.Vector3d();
            u.sub(m.vertices[m.indices[i + 1]], m.vertices[m.indices[i]]);
            v.sub(m.vertices[m.indices[i + 2]], m.vertices[m.indices[i]]);
            u.cross(u, v);
            a += u.length() / 2;
        }
        return a;
    }

    @Test
    public void clipCapsCutTheCubeAlongThePlane() {
        DisplayGeom cube = new DisplayGeom(new AABoxGeom(new AABox(0, 0, 0, 1, 1, 1)), UVEmpty.OBJ, new UniformProps(RED));
        // Normal (-1, 0, 0) with offset 0.5 cuts the cube at x = 0.5, where the test expects one 1
        // × 1 cap that takes the cube's RED props.
        ConvexHull half = new ConvexHull(new Plane3d[] { new Plane3d(-1, 0, 0, 0.5) });
        DisplayGeom caps = GeomUtil.generateClipCaps(PROPS, cube, half, null, false, null);
        List<IPolygon> polys = thunderheadeng.geometry.objs.GeomUtil.explode(caps.geom, IPolygon.class);
        assertEquals(1, polys.size());
        AABox b = GeomUtil.getBounds(polys.get(0));
        assertEquals("[0.500000, 0.00000, 0.00000] - [0.500000, 1.00000, 1.00000]", b.toString());
        assertEquals(1, area(polys.get(0)), 1e-9);
        assertSame(RED, caps.props.get(0));

        // This plane misses the 0 to 1 cube entirely, so no section exists and the shared EMPTY
        // object comes back.
        ConvexHull all = new ConvexHull(new Plane3d[] { new Plane3d(-1, 0, 0, 2) });
        assertSame(DisplayGeom.EMPTY, GeomUtil.generateClipCaps(PROPS, cube, all, null, false, null));
    }

    /**
     * Each box face becomes a polygon face tagged with the group, so faces of a result can be
     * traced to the model they came from.
     */
    private static Model boxModel(AABox box, int group) {
        Model m = new Model();
        for (IPolygon p : thunderheadeng.geometry.objs.GeomUtil.explode(new AABoxGeom(box), IPolygon.class))
            m.addPolygonFace(group, p.getPlane(), PolyUtil.getAllVerts(p, false));
        return m;
    }

    @Test
    public void subtractingABiteLeavesItsWallsAndNothingInside() {
        Model a = boxModel(new AABox(0, 0, 0, 2, 2, 2), 0);
        // The bite spans x 1 to 3 and y, z 0.5 to 1.5, so it removes a 1 × 1 × 1 block from the x
        // = 2 side of the cube.
        Model r = BooleanOp.subtract(a, true, boxModel(new AABox(1, 0.5, 0.5, 3, 1.5, 1.5), 1), true);
        double total = 0;
        boolean wall = false;
        for (Face f : r.getFaces()) {
            Point3d p = r.findPointInFace(f);
            assertFalse(p.x > 1 && p.y > 0.5 && p.y < 1.5 && p.z > 0.5 && p.z < 1.5);
            total += area(GeomUtil.toPoly(f));
            // Marks the pocket floor: a group 1 face facing +x that passes through (1, 0, 0), so
            // it lies on x = 1.
            wall |= f.groups[0] == 1 && f.plane.normal.x > 0.99 && Math.abs(f.plane.dot(new Point3d(1, 0, 0))) < 1e-9;
        }
        assertTrue(wall);
        // The 24 square units of the cube lose the 1-unit opening at x = 2 and gain the 1-unit
        // floor and four 1-unit walls, giving 28.
        assertEquals(24 - 1 + 1 + 4, total, 1e-6);
        // A box that does not touch the cube returns the first model object itself.
        assertSame(a, BooleanOp.subtract(a, true, boxModel(new AABox(5, 5, 5, 6, 6, 6), 1), true));
    }

    @Test
    public void toPolysTriangulatesAroundTheHole() {
        // A 2 × 2 square with a 1 × 1 hole whose loop runs the opposite way round.
        Point3d[][] loops = {
                { new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(2, 2, 0), new Point3d(0, 2, 0) },
                { new Point3d(0.5, 0.5, 0), new Point3d(0.5, 1.5, 0), new Point3d(1.5, 1.5, 0), new Point3d(1.5, 0.5, 0) } };
        double total = 0;
        for (IPolygon p : GeomUtil.toPolys(PolyUtil.newPoly(loops), 0.1, true)) {
            assertEquals(1, p.getNumLoops());
            total += area(p);
        }
        // Single-loop pieces covering 4 − 1 = 3 square units mean nothing fills the hole.
        assertEquals(3, total, 1e-9);
    }

    @Test
    public void optimizeCullAndOutline() {
        // Color.RED equals new Color(255, 0, 0), so the two collapse to one entry; an array with
        // nothing to merge comes back as the same object.
        assertArrayEquals(new Color[] { Color.RED }, GeomUtil.optimize(new Color[] { Color.RED, new Color(255, 0, 0) }));
        Color[] mixed = { Color.RED, Color.BLUE };
        assertSame(mixed, GeomUtil.optimize(mixed));

        IGeom box = new AABoxGeom(new AABox(0, 0, 0, 1, 1, 1));
        // A box grouped with a solid of itself is cullable; adding the open one-triangle mesh
        // makes the group not cullable.
        assertTrue(GeomUtil.isCullGeom(new GeomGroup(List.of(box, new SolidGeom(box)))));
        Mesh tri = new Mesh(new Point3d[] { new Point3d(), new Point3d(1, 0, 0), new Point3d(0, 1, 0) }, new int[] { 0, 1, 2 });
        assertFalse(GeomUtil.isCullGeom(new GeomGroup(List.of(box, tri))));

        List<IGeom> two = new ArrayList<>(List.of(tri, box));
        // Props are per prim: 0 for the triangle and 1 to 6 for the box faces, the last one red;
        // the outline must keep all seven in place.
        DisplayGeom out = GeomUtil.convertToOutline(new DisplayGeom(new GeomGroup(two), UVEmpty.OBJ,
                new FlattenedProps(new IPrimProps[] { RED, BLUE, BLUE, BLUE, BLUE, BLUE, RED })));
        assertEquals(7, out.geom.getNumPrims(1));
        assertEquals(RED, out.props.get(0));
        assertEquals(BLUE, out.props.get(1));
        assertEquals(RED, out.props.get(6));
    }
}
