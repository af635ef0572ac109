/*
 * Checks the file readers. STL cubes, written as ASCII and as binary, must weld into one closed
 * 8-vertex mesh after scaling from inches to metres. A cube missing a face reports an open edge.
 * SMV text gives a bounding box for each mesh. INI viewpoint records become named views in model
 * coordinates, while malformed ones produce warnings.
 */
package eltabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.Test;

import eltabex.domain.view.View;
import eltabex.io.fds.INIReader;
import eltabex.io.fds.SMVReader;
import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.util.Pair;

public class ReadersTest {
    /** Outward quads of the unit cube; corner bits: 1 x, 2 y, 4 z. The +z face is last. */
    static final int[][] QUADS = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};

    /** The cube's triangles, nine coordinates each; the second triangle of a quad is moved by jitter. */
    static List<double[]> cube(int faces, double jitter) {
        // Each face adds two triangles, so tris.size() is odd exactly for a quad's second
        // triangle.
        List<double[]> tris = new ArrayList<>();
        for (int f = 0; f < faces; f++) {
            int[] q = QUADS[f];
            for (int[] t : new int[][] {{q[0], q[1], q[2]}, {q[0], q[2], q[3]}}) {
                double[] c = new double[9];
                // Coordinate k is bit k % 3 of corner t[k / 3]. For example, corner 6 (binary 110)
                // gives (0, 1, 1). Jitter is added to every coordinate of the second triangle
                // only.
                for (int k = 0; k < 9; k++) c[k] = (t[k / 3] >> (k % 3) & 1) + tris.size() % 2 * jitter;
                tris.add(c);
            }
        }
        return tris;
    }

    static File ascii(List<double[]> tris) throws Exception {
        StringBuilder sb = new StringBuilder("solid cube\n");
        for (double[] c : tris) {
            sb.append("facet normal 0 0 0\nouter loop\n");
            for (int k = 0; k < 9; k += 3) sb.append("vertex " + c[k] + " " + c[k + 1] + " " + c[k + 2] + "\n");
            sb.append("endloop\nendfacet\n");
        }
        return write(sb.append("endsolid cube\n").toString().getBytes(StandardCharsets.US_ASCII));
    }

    static File write(byte[] data) throws Exception {
        File f = File.createTempFile("readers", ".tmp");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f;
    }

    static Mesh read(File f, String name) throws Exception {
        // The scale turns inches into metres. A jitter of 1e-4 inch becomes 2.54e-6 m, which is
        // under the 1e-5 weld tolerance.
        STLReader r = new STLReader(f, new STLReader.Options(Util.scaleMat(0.0254, 0.0254, 0.0254), 1e-5));
        r.read();
        assertEquals(name, r.getName());
        List<IGeom> geom = r.getGeometry();
        assertEquals(1, geom.size());
        return (Mesh) geom.get(0);
    }

    static void assertInchCube(Mesh m) {
        assertEquals(8, m.vertices.length);
        // Thirty-six indices make twelve triangles, two for each of the six faces.
        assertEquals(36, m.indices.length);
        AABox b = m.getBoundingBox(new AABox());
        assertEquals(0.0254, b.getMaxX() - b.getMinX(), 1e-5);
        assertEquals(0.0254, b.getMaxZ(), 1e-5);
        assertEquals(Mesh.ClosedTest.CLOSED, m.testClosed().v1);
        assertNotNull(m.toSolid());
    }

    @Test
    public void asciiCubeInInchesWeldsIntoOneClosedMesh() throws Exception {
        List<double[]> tris = cube(6, 1e-4);
        // All three points lie within 1e-4 inch of each other, so they weld into one point. The
        // triangle then adds no indices, and the count stays at 36.
        tris.add(new double[] {0.5, 0.5, 0, 0.5001, 0.5, 0, 0.5, 0.5001, 0}); // welds into a point
        assertInchCube(read(ascii(tris), "cube"));
    }

    @Test
    public void binaryCubeReadsTheSame() throws Exception {
        List<double[]> tris = cube(6, 0);
        // Binary STL layout: an 80-byte header, a little-endian int count and 50 bytes per
        // triangle (12 for the normal, 36 for the vertices and 2 for the attribute).
        ByteBuffer b = ByteBuffer.allocate(84 + 50 * tris.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The header begins with "solid" like an ASCII file. The reader still takes it as binary,
        // and the read name must be empty.
        b.put("solid header".getBytes(StandardCharsets.US_ASCII)).position(80);
        b.putInt(tris.size());
        for (double[] c : tris) {
            // The normal bytes are skipped and left as zero.
            b.position(b.position() + 12);
            for (double v : c) b.putFloat((float) v);
            b.putShort((short) 0);
        }
        assertInchCube(read(write(b.array()), ""));
    }

    @Test
    public void openSurfaceReportsItsEdge() throws Exception {
        // Without the +z face, which is last in QUADS, the open edges lie at z = 1 inch, or 0.0254
        // m.
        Pair<Mesh.ClosedTest, Point3d[]> test = read(ascii(cube(5, 0)), "cube").testClosed();
        assertEquals(Mesh.ClosedTest.EDGE_OPEN, test.v1);
        assertEquals(0.0254, test.v2[0].z, 1e-9);
        assertEquals(0.0254, test.v2[1].z, 1e-9);
    }

    @Test
    public void smvGivesEachMeshBounds() throws Exception {
        // Each PDIM line gives a mesh bounding box as x min, x max, y min, y max, z min, z max.
        // The second mesh spans 1 to 4, 0 to 2 and -1 to 3.
        String smv = "CHID\n x\nPDIM\n 0.0 1.0 0.0 2.0 0.0 3.0 0 0 0\nGRID\nPDIM\n1.0 4.0 0.0 2.0 -1.0 3.0 0 0 0\n";
        SMVReader.SMVInfo info = new SMVReader().read(new ByteArrayInputStream(smv.getBytes()));
        assertEquals(2, info.meshes.size());
        assertEquals(4.0, info.meshes.get(1).bounds.getMaxX(), 0);
        assertEquals(-1.0, info.meshes.get(1).bounds.getMinZ(), 0);
    }

    /**
     * Builds one viewpoint record. The second line is the eye, the fourth the target and the fifth
     * the angles from az. A VIEWPOINT6 record has one extra line, and the name comes last.
     */
    static String block(String key, String az, String name) {
        return key + "\n 0 0 -1\n 0.5 -1.0 0.1 1.0 -1\n 0.0 0.0 0.0 0\n 0.5 0.25 0.1\n " + az + "\n"
                + (key.endsWith("6") ? " 0 1.0 0.0 0.0 0.0\n" : "")
                + " 1 0 0 0\n 0 1 0 0\n 0 0 1 0\n 0 0 0 1\n 0 0 0 0 0 0 0\n 0 0 0 1 1 1\n " + name + "\n";
    }

    @Test
    public void iniViewpointsBecomeViewsInModelCoordinates() throws Exception {
        // The first VIEWPOINT5 breaks off at "oops", which gives a warning and no view. SHOWALL is
        // a different record and is skipped.
        String ini = "VIEWPOINT5\n 0 0 -1\n 0.5 oops\n" + block("VIEWPOINT5", "0 0", "Front")
                + "SHOWALL\n 1\n" + block("VIEWPOINT6", "90 0", "Turned");
        // Mesh bounds 10 x 5 x 2 from the origin: positions scale by 10.
        INIReader r = new INIReader(new AABox(), new AABox(0, 0, 0, 10, 5, 2));
        List<Object> views = new ArrayList<>(r.read(new ByteArrayInputStream(ini.getBytes())));
        assertFalse(r.getWarnings().isEmpty());
        assertEquals(2, views.size());
        View front = (View) views.get(0), turned = (View) views.get(1);
        assertEquals("Front", front.getName());
        assertEquals(0, front.eye.distance(new Point3d(5, -10, 1)), 1e-9);
        assertEquals(0, front.target.distance(new Point3d(5, 2.5, 1)), 1e-9);
        // The scene turned 90 degrees about the centre puts the eye west of it, looking east.
        assertEquals("Turned", turned.getName());
        // The eye's offset from the centre (5, 2.5) is (0, -12.5); turned 90 degrees it becomes
        // (-12.5, 0), which puts the eye at (-7.5, 2.5).
        assertEquals(0, turned.eye.distance(new Point3d(-7.5, 2.5, 1)), 1e-9);
        assertEquals(0, turned.target.distance(new Point3d(5, 2.5, 1)), 1e-9);
        assertEquals(1, turned.up.z, 1e-9);
    }
}
