package thunderheadeng.teigha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.Test;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.scene3d.geom.FlattenedProps;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UVEmpty;

public class TeighaJniTest {
    private static final String DXF = String.join("\n", "0", "SECTION", "2", "TABLES",
            "0", "TABLE", "2", "LAYER", "0", "LAYER", "2", "Walls", "62", "1", "0", "LAYER", "2", "Floor", "62", "-5",
            "0", "ENDTAB", "0", "ENDSEC", "0", "SECTION", "2", "ENTITIES",
            "0", "3DFACE", "8", "Walls", "10", "0", "20", "0", "30", "0", "11", "10", "21", "0", "31", "0",
            "12", "10", "22", "0", "32", "10", "13", "10", "23", "0", "33", "10",
            "0", "3DFACE", "8", "Walls", "62", "3", "10", "0", "20", "0", "30", "0", "11", "10", "21", "0", "31", "10",
            "12", "0", "22", "0", "32", "10", "13", "0", "23", "0", "33", "10",
            "0", "3DFACE", "8", "Floor", "10", "0", "20", "0", "30", "0", "11", "20", "21", "0", "31", "0",
            "12", "20", "22", "20", "32", "0", "13", "0", "23", "20", "33", "0",
            "0", "LINE", "8", "Floor", "10", "0", "20", "0", "30", "0", "11", "0", "21", "0", "31", "40",
            "0", "ENDSEC", "0", "EOF", "");

    /** ImportAction's CAD path: layers, metres, one material per layer colour, faces split from lines. */
    @Test
    public void readsDxfIntoLayersAndSplitsFacesFromLines() throws IOException {
        File f = File.createTempFile("drawing", ".dxf");
        Files.writeString(f.toPath(), DXF);
        TeighaJni jni = new TeighaJni();
        jni.openCad(f.getPath());
        assertEquals(4, jni.getNumEntities());

        List<String> mats = new ArrayList<>();
        GeomImportSession geom = new GeomImportSession(new GeomImportSession.ACallback(f.getParentFile()) {
            public IMaterial createMaterial(GeomImportSession.Material props, IMatAttrs attrs) {
                mats.add(props.name + " " + attrs.getColor(null).getRGB());
                return () -> attrs;
            }
        }, NonSI.INCH, SI.METER, null);
        CountingImportSession counter = new CountingImportSession();
        jni.importCad(new IImportSession[] { geom, counter });
        jni.freeData();
        List<GeomImportSession.Layer> layers = geom.finalizeGeom();

        assertEquals(4, counter.getCount());
        assertEquals(List.of("Walls-1 " + Color.RED.getRGB(), "Walls-3 " + Color.GREEN.getRGB(),
                "Floor " + Color.BLUE.getRGB()), mats);
        assertEquals(2, layers.size());
        assertEquals("Walls", layers.get(0).name);
        assertEquals(2, layers.get(0).entities.size());
        GeomImportSession.Entity wall = layers.get(0).entities.get(0);
        assertEquals(1, wall.dg.geom.getNumPrims(1));
        AABox box = wall.dg.geom.getBoundingBox(new AABox());
        assertEquals(0.254, box.getMaxX(), 1e-12);
        assertEquals(0.254, box.getMaxZ(), 1e-12);
        assertEquals(Color.RED, wall.dg.props.get(0).getMaterial().getAttributes().getColor(null));

        GeomImportSession.Entity floor = layers.get(1).entities.get(0), line = layers.get(1).entities.get(1);
        assertEquals(1, line.dg.geom.getNumPrims(7) * line.dg.geom.getNumPrims(2));
        assertEquals(1.016, line.dg.geom.getBoundingBox(new AABox()).getMaxZ(), 1e-12);

        // One geometry of both kinds: the line's props go with the line.
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        GeomGroup both = new GeomGroup(List.of(line.dg.geom, floor.dg.geom));
        TeighaUtil.SplitGeom split = TeighaUtil.splitGeom(both, cache);
        assertEquals(1, split.faces.getNumPrims(7));
        assertEquals(1, split.nonFaces.getNumPrims(2));
        IPrimProps lineProps = line.dg.props.get(0), wallProps = wall.dg.props.get(0);
        FlattenedProps props = new FlattenedProps(new IPrimProps[] { lineProps, wallProps });
        assertEquals(wallProps, split.getFaceProps(props, UVEmpty.OBJ).v1.get(0));
        assertEquals(lineProps, split.getNonFaceProps(props, UVEmpty.OBJ).v1.get(0));
        assertNull(TeighaUtil.splitGeom(floor.dg.geom, cache).nonFaces);
        assertTrue(TeighaUtil.splitGeom(both, cache) == split);
    }

    @Test
    public void refusesDwg() throws IOException {
        File f = File.createTempFile("drawing", ".dwg");
        Files.write(f.toPath(), new byte[] { 'A', 'C', '1', '0', '2', '7', 0, 0, 0, 0, 0, 6, 1, 0 });
        try {
            new TeighaJni().openCad(f.getPath());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("reads ASCII DXF files only"));
        }
    }
}
