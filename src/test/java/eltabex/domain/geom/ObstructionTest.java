/*
 * Tests how an obstruction's display and surfaces react to the model around it. A hole through a
 * block must open a passage whose walls use the inner props, and switching that behaviour off
 * restores the plain box. Replacing a surface through a task must touch only the faces that used
 * it and their texture mappers, and undo must restore both.
 */
package eltabex.domain.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.Test;

import eltabex.PyroMod;
import eltabex.domain.PyroDisplayGeom;
import eltabex.domain.boundcond.surf.PredefSurf;
import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.geom.TexCoordGenerator;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.scene3d.geom.IUVPrim;
import thunderheadeng.scene3d.geom.UVUtil;
import thunderheadeng.util.AUndoableTask;

public class ObstructionTest {
    private static final Surface RED = new Surface("RED", Color.RED, null, new SurfDescStatic.Adiabatic());

    @Test
    public void holeCutsAnOpeningWithInnerWalls() {
        PyroMod model = new PyroMod();
        Obstruction obst = new Obstruction("Block", new AABoxGeom(new AABox(0, 0, 0, 2, 2, 2)), new Surface[] { RED });
        model.getObstructions().add(obst);
        // The hole spans z from -1 to 3, past both block faces, and x, y from 0.5 to 1.5, so it
        // pierces the block right through.
        model.getObstructions().add(new Hole("Hole", new AABoxGeom(new AABox(0.5, 0.5, -1, 1.5, 1.5, 3))));

        PyroDisplayGeom dg = (PyroDisplayGeom) obst.getDisplayGeom(null);
        List<IFace> faces = GeomUtil.explode(dg.geom, IFace.class);
        int walls = 0;
        for (int i = 0; i < faces.size(); i++) {
            for (Point3d p : PolyUtil.getAllVerts((IPolygon) faces.get(i), false)) {
                // The 1e-9 margins let vertices on the hole's edges pass, while any vertex
                // strictly inside the opening fails.
                boolean insideHole = p.x > 0.5 + 1e-9 && p.x < 1.5 - 1e-9 && p.y > 0.5 + 1e-9 && p.y < 1.5 - 1e-9;
                assertFalse("no face inside the hole", insideHole);
            }
            AABox fb = faces.get(i).getBoundingBox(new AABox());
            // A wall lies within the hole's x and y range and spans more than 1.9 in z, which is
            // the block's full 2-unit height.
            boolean wall = fb.getMinX() >= 0.5 - 1e-9 && fb.getMaxX() <= 1.5 + 1e-9 && fb.getMinY() >= 0.5 - 1e-9
                    && fb.getMaxY() <= 1.5 + 1e-9 && fb.getMaxZ() - fb.getMinZ() > 1.9;
            if (wall) {
                walls++;
                assertEquals(dg.innerProps, dg.props.get(i));
            }
        }
        assertEquals(4, walls);

        // With option 4 set false the display is back to the six faces of the plain box.
        obst.setOptions(4, false);
        assertEquals(6, obst.getDisplayGeom(null).geom.getNumPrims(1));
    }

    @Test
    public void replacingASurfaceChangesOnlyItsFacesAndUndoes() {
        PyroMod model = new PyroMod();
        Surface inert = model.getSurfaceMgr().get(PredefSurf.INERT);
        Surface blue = new Surface("BLUE", Color.BLUE, null, new SurfDescStatic.Adiabatic());
        Obstruction obst = new Obstruction("Block", new AABoxGeom(new AABox(0, 0, 0, 1, 1, 1)),
                new Surface[] { RED, inert, RED, inert, inert, inert });
        // All six faces share one mapper with origin (1, 2, 3), so the test can see which faces
        // the replacement resets.
        IUVPrim custom = new TexCoordGenerator(obst.getGeom(), new TexOrigin(new Point3d(1, 2, 3), false));
        IUVPrim[] mappers = new IUVPrim[6];
        java.util.Arrays.fill(mappers, custom);
        obst.setTexMapper(UVUtil.compact(mappers));
        model.getObstructions().add(obst);

        // Faces 0 and 2 use RED, so only they should turn blue and lose the shared mapper.
        AUndoableTask task = (AUndoableTask) obst.taskReplaceDep(RED, blue);
        model.getTaskManager().exec(task, "Replace Surface");
        assertArrayEquals(new Surface[] { blue, inert, blue, inert, inert, inert }, obst.getSurfaces());
        IUVPrim[] after = UVUtil.flatten(obst.getTexMapper(), 0, 6);
        for (int i = 0; i < 6; i++) {
            if (i == 0 || i == 2) assertNotEquals(custom, after[i]);
            else assertEquals(custom, after[i]);
        }

        // Undo must bring back the surfaces and the very same mapper object, and the display must
        // still build six prims.
        model.getTaskManager().undo();
        assertArrayEquals(new Surface[] { RED, inert, RED, inert, inert, inert }, obst.getSurfaces());
        assertSame(custom, UVUtil.flatten(obst.getTexMapper(), 0, 6)[0]);
        assertTrue(obst.getDisplayGeom(null).geom.getNumPrims(1) == 6);
    }
}
