/*
 * Writes a small model to a GE1 file and checks the text read back. The model has two touching
 * grids, a plain and a textured surface, one box obstruction of each and an open vent on the outer
 * boundary. The file holds an [APPEARANCE] section with a count, and then three lines per
 * appearance. A [FACES] section follows with a count and one line per face: four corner points and
 * an appearance index. The test checks that no face lies on the plane where the grids meet, and
 * that the boundary area leaves out the vent.
 */
package eltabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;
import org.junit.Test;

import eltabex.PyroMod;
import eltabex.domain.Grid;
import eltabex.domain.appearance.Material;
import eltabex.domain.boundcond.surf.PredefSurf;
import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.Obstruction;
import eltabex.domain.geom.Vent;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.units.UnitDouble;

public class GE1FileTest {
    @Test
    public void writesBoundaryWithoutSharedFaceOrOpenVentAndObstructions() throws Exception {
        PyroMod model = new PyroMod();
        // Grid A spans x 0 to 1 and grid B spans x 1 to 2, so they meet on the plane x = 1.
        model.getGridManager().add(new Grid("A", new AABox(0, 0, 0, 1, 1, 1), new int[] { 10, 10, 10 }));
        model.getGridManager().add(new Grid("B", new AABox(1, 0, 0, 2, 1, 1), new int[] { 10, 10, 10 }));
        Surface red = new Surface("RED", Color.RED, null, new SurfDescStatic.Adiabatic());
        Image img = new Image("/tmp/wood.png", 64, 64);
        Material wood = new Material("WOOD", new MatAttrs(Color.WHITE, new Texture(img)),
                new UnitDouble(2, SI.METER), new UnitDouble(3, SI.METER));
        Surface textured = new Surface("WOODS", Color.ORANGE, wood, new SurfDescStatic.Adiabatic());
        model.getSurfaceMgr().add(red);
        model.getSurfaceMgr().add(textured);
        model.getObstructions().add(new Obstruction("R", new AABoxGeom(new AABox(.2, .2, .2, .4, .4, .4)), new Surface[] { red }));
        model.getObstructions().add(new Obstruction("W", new AABoxGeom(new AABox(1.2, .2, .2, 1.4, .4, .4)), new Surface[] { textured }));
        // The vent is an open rectangle measuring 0.5 by 0.5 on the outer face at x = 0.
        model.getObstructions().add(new Vent("V", model.getSurfaceMgr().get(PredefSurf.OPEN), new AARectangle(0, 0, .25, .25, .75, .75), null, null));

        File f = File.createTempFile("model", ".ge1");
        f.deleteOnExit();
        // The map gives the texture image the name that the file records, in place of its path.
        assertTrue(GE1File.writeFile(f.getPath(), model, Map.of(img, "tex0.png")));
        List<String> lines = Files.readAllLines(f.toPath());
        // The boundary (INERT), the red and the textured surface, in the order met.
        assertEquals("[APPEARANCE]", lines.get(0));
        assertEquals("3", lines.get(1));
        // Appearance 0 is the boundary. Its fourth line is empty because it has no texture.
        assertEquals("0 204 204 51 0.000000, 0.000000 1.000000 0.000000 0 0 0 1", lines.get(3));
        assertEquals("", lines.get(4));
        assertEquals("1 255 0 0 0.000000, 0.000000 1.000000 0.000000 0 0 0 1", lines.get(6));
        // The textured appearance carries the material's width and height, 2 and 3, and its
        // texture line holds the mapped name.
        assertEquals("2 255 200 0 2.000000, 3.000000 1.000000 0.000000 0 0 0 1", lines.get(9));
        assertEquals("tex0.png", lines.get(10));
        assertEquals("[FACES]", lines.get(11));
        assertEquals(Integer.parseInt(lines.get(12)), lines.size() - 13);

        int[] perAppearance = new int[3];
        double boundaryArea = 0;
        for (String line : lines.subList(13, lines.size())) {
            String[] t = line.trim().split(" ");
            // Each face line has twelve coordinates and then one appearance index.
            assertEquals(13, t.length);
            Vector3d[] p = new Vector3d[4];
            boolean atX1 = true;
            for (int i = 0; i < 4; i++) {
                p[i] = new Vector3d(Double.parseDouble(t[3 * i]), Double.parseDouble(t[3 * i + 1]), Double.parseDouble(t[3 * i + 2]));
                atX1 &= p[i].x == 1;
            }
            // A face with all four corners at x = 1 would sit between the two meshes.
            assertFalse("no face between the meshes", atX1);
            int app = Integer.parseInt(t[12]);
            perAppearance[app]++;
            // Only the boundary faces, appearance 0, go into the area sum.
            if (app == 0) {
                // Half the cross product of the diagonals; a triangle repeats its last point.
                p[2].sub(p[0]);
                p[3].sub(p[1]);
                Vector3d c = new Vector3d();
                c.cross(p[2], p[3]);
                boundaryArea += c.length() / 2;
            }
        }
        // The union's outside, 2 x 1 x 1, less the open vent's 0.5 x 0.5.
        assertEquals(10 - .25, boundaryArea, 1e-6);
        // Each box obstruction is written as six faces of its own appearance.
        assertEquals(6, perAppearance[1]);
        assertEquals(6, perAppearance[2]);
    }
}
