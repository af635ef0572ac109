/*
 * Writes FDS namelist text to a file and checks what ImportFDSFile.read makes of it. Meshes,
 * surfaces, textures, obstructions, holes, vents, zones, leaks, smoke detector models and
 * reactions become model objects. Other records are kept verbatim as unprocessed text. A malformed
 * record raises a ParseException whose offset is the line where that record starts.
 */
package eltabex.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.List;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eltabex.PyroMod;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.devices.detectors.SmokeLinkModel;
import eltabex.domain.geom.Hole;
import eltabex.domain.geom.Obstruction;
import eltabex.domain.geom.Vent;
import eltabex.domain.zones.Leak;

import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.scene3d.geom.MatChannel;

public class ImportFDSFileTest {
    @Rule
    public TemporaryFolder d_tmp = new TemporaryFolder();

    /**
     * The file lives in the rule's folder, so a relative texture path resolves against that
     * folder.
     */
    private PyroMod read(String text) throws Exception {
        File f = d_tmp.newFile();
        Files.writeString(f.toPath(), text);
        return ImportFDSFile.read(f.getPath());
    }

    @Test
    public void readsGeometryAndSurfacesAndKeepsTheRest() throws Exception {
        // The input mixes in a free-text line, an unnamed mesh, a double-quoted ID, a record
        // carried over two lines and text after a closing slash.
        PyroMod m = read("A comment\n&HEAD CHID='t' /\n&MESH ID='M1', IJK=10,20,30, XB=0,1,0,2,0,3 /\n"
            + "&MESH IJK=5,5,5 XB=1,2,0,1,0,1 /\n&MISC SURF_DEFAULT='WALL' /\n"
            + "&SURF ID=\"WALL\" RGB=200,100,50 /\n&SURF ID='FIRE' COLOR='RED' HRRPUA=500. /\n"
            + "&SURF ID='BRICK', RGB=1,2,3, TEXTURE_MAP='tex/brick.png',\n  TEXTURE_WIDTH=0.5, TEXTURE_HEIGHT=0.25 /\n"
            + "&OBST ID='A' XB=1,0,0,1,0,1 SURF_ID='BRICK' /\n&OBST ID='B' XB=0,1,0,1,0,1 SURF_IDS='FIRE','WALL','INERT' /\n"
            + "&OBST ID='C' XB=0,1,0,1,0,1 SURF_ID6='OPEN','A','B','C','D','FIRE' RGB=0,0,255 /\n"
            + "&OBST ID='D' XB=0,1,0,1,0,1 /\n&HOLE ID='H' XB=0,1,0,1,0,1 /\n"
            + "&VENT ID='V' XB=0,1,2,2,0,3 SURF_ID='OPEN' / trailing\n&RADI NUMBER_RADIATION_ANGLES=50 /\n&TAIL /\n");
        assertEquals(2, m.getGridManager().flatten().size());
        assertEquals(2.0, m.getGridManager().get("M1").getBounds().getMaxY(), 0);
        assertArrayEquals(new int[] { 10, 20, 30 }, m.getGridManager().get("M1").getCells());

        Surface wall = m.getSurfaceMgr().get("WALL"), fire = m.getSurfaceMgr().get("FIRE");
        Surface brick = m.getSurfaceMgr().get("BRICK"), inert = m.getSurfaceMgr().get("INERT");
        assertEquals(255, fire.getColor().getRed());
        // The relative TEXTURE_MAP is resolved against the folder that holds the input file.
        assertEquals(new File(d_tmp.getRoot(), "tex/brick.png").getPath(),
            brick.getAppearance().getAttributes().getTexture(MatChannel.DIFFUSE).image.getFilename());
        assertEquals(0.25, brick.getAppearance().getHeight().getValue(SI.METER), 0);
        // The surface's appearance is also registered under the surface's name.
        assertSame(brick.getAppearance(), m.getAppearances().get("BRICK"));

        List<Obstruction> obsts = m.getObstructions().flatten(Obstruction.class);
        assertEquals(4, obsts.size());
        // SURF_ID gives a one-element array, and the reversed x range in XB is still read.
        assertArrayEquals(new Surface[] { brick }, obsts.get(0).getSurfaces());
        // SURF_IDS lists top, sides, bottom. The six slots hold the four sides first, then the
        // bottom, then the top.
        assertArrayEquals(new Surface[] { wall, wall, wall, wall, inert, fire }, obsts.get(1).getSurfaces());
        Surface open = m.getSurfaceMgr().get("OPEN");
        // Unknown names in SURF_ID6, here A to D, fall back to WALL, the SURF_DEFAULT from MISC;
        // OPEN and FIRE are kept in their slots.
        assertArrayEquals(new Surface[] { open, wall, wall, wall, wall, fire }, obsts.get(2).getSurfaces());
        assertEquals(255, obsts.get(2).getColors()[0].getBlue());
        // An OBST with no surface gets the default surface alone.
        assertArrayEquals(new Surface[] { wall }, obsts.get(3).getSurfaces());
        assertEquals("H", m.getObstructions().flatten(Hole.class).get(0).getName());
        Vent v = m.getObstructions().flatten(Vent.class).get(0);
        AARectangle r = (AARectangle) v.getGeom();
        // XB=0,1,2,2,0,3 is flat in y, so the rectangle lies in plane 1. Its d_maxy of 3 is the
        // top of the z range, so the rectangle's own axes differ from the model's.
        assertEquals(1, r.d_plane);
        assertEquals(3.0, r.d_maxy, 0);
        assertSame(open, v.getSurfaces()[0]);

        // The HEAD, RADI and TAIL records and the FIRE surface are kept verbatim, while everything
        // else imported is dropped. The free-text line and the text after the vent's slash are
        // dropped as well.
        assertEquals("&HEAD CHID='t' /\n&SURF ID='FIRE' COLOR='RED' HRRPUA=500. /\n"
            + "&RADI NUMBER_RADIATION_ANGLES=50 /\n&TAIL /\n", m.getUnprocessedRecords());
    }

    @Test
    public void malformedNamelistReportsItsLine() throws Exception {
        String ok = "&HEAD CHID='t' /\n\n&MESH IJK=1,1,1\n XB=0,1,0,1,0,1 /\n";
        // The bad records are an unclosed quote, a missing '=', a non-numeric value, a record with
        // no closing slash and an XB with four values instead of six.
        for (String bad : new String[] { "&SURF ID='X\n /", "&OBST XB 0,1,0,1,0,1 /", "&OBST XB=0,1,0,1,0,x /",
                "&MESH IJK=1,1,1", "&OBST XB=0.1,0.2,0.1,0.2 /" }) {
            try {
                read(ok + bad + "\n&TAIL /\n");
                fail(bad);
            } catch (ParseException e) {
                assertEquals(bad, 5, e.getErrorOffset());
            }
        }
    }

    @Test
    public void readsZonesDetectorsAndReactions() throws Exception {
        PyroMod m = read("&ZONE ID='Z1' XB=0,1,0,1,0,1 LEAK_AREA(0)=0.1 /\n&ZONE ID='Z2' XB=1,2,0,1,0,1 /\n"
            + "&ZONE ID='Z3' XB=2,3,0,1,0,1 LEAK_AREA(2)=0.3 /\n&SPEC ID='SMOKE' /\n"
            + "&PROP ID='H' QUANTITY='CHAMBER OBSCURATION' LENGTH=2.5 ACTIVATION_OBSCURATION=5 SPEC_ID='SMOKE' /\n"
            + "&PROP ID='C' QUANTITY='CHAMBER OBSCURATION' FYI='c' ALPHA_C=2 BETA_C=-0.5 ALPHA_E=1 BETA_E=-2 /\n"
            + "&REAC ID='R1' FUEL='PROPANE' /\n&REAC ID='R2' FUEL='METHANE' /\n");
        // Three zones are defined, and the count of four includes the outer zone.
        assertEquals(4, m.getZoneMgr().flatten().size());
        List<Leak> leaks = m.getBridges().flatten();
        assertEquals(2, leaks.size());
        // LEAK_AREA(0) on Z1 connects it to the outer zone, and LEAK_AREA(2) on Z3 connects it to
        // Z2.
        assertSame(m.getZoneMgr().getOuter(), leaks.get(0).otherZone(m.getZoneMgr().get("Z1")));
        assertSame(m.getZoneMgr().get("Z2"), leaks.get(1).otherZone(m.getZoneMgr().get("Z3")));
        assertEquals(0.3, leaks.get(1).area.getValue(SI.SQUARE_METER), 0);

        // A PROP with LENGTH gives a Heskestad spec and one with ALPHA_C and BETA_C gives a Cleary
        // spec.
        SmokeLinkModel h = m.getSmokeLinkModels().get("H"), c = m.getSmokeLinkModels().get("C");
        assertEquals(2.5, ((SmokeLinkModel.Heskestad) h.getSpec()).d_length.getValue(SI.METER), 0);
        assertEquals(5, h.getActivationObscuration().getValue(NonSI.PERCENT_PER_METER), 1e-9);
        // SPEC_ID links the detector to the species from the SPEC record.
        assertSame(m.getExSpecList().get("SMOKE"), h.getSmokeSpecies());
        assertEquals(-2, ((SmokeLinkModel.Cleary) c.getSpec()).d_eBeta, 0);
        // Of the two reactions, the first one read is the active one.
        assertEquals("PROPANE", m.getReactions().getActiveReaction().getFuel());
        // Each record here is consumed, so nothing is left unprocessed.
        assertEquals("", m.getUnprocessedRecords());
    }
}
