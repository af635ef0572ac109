/*
 * Imports three file types through ImportAction, answering the file chooser and option dialogs
 * with onDialog handlers armed before the action runs. run returns once those modal dialogs close,
 * but the import finishes on another thread, so imported polls the model until obstructions
 * appear. The STL and DXF files are written by the tests with known sizes and colours, and a DWG
 * header checks the error shown for files that cannot be read.
 */
package eltabex.gui.actions;

import static eltabex.Dialogs.find;
import static eltabex.Dialogs.onDialog;
import static eltabex.Dialogs.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import eltabex.EltaBex;
import eltabex.domain.IPyroObject;
import eltabex.domain.geom.GenericGeomSrc;
import eltabex.domain.geom.ModelComposite;
import eltabex.domain.geom.Obstruction;

import org.jscience.physics.units.NonSI;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.guiComboBox;

public class ImportActionTest {
    private static void choose(File f) {
        onDialog("Open", d -> {
            JFileChooser fc = find(d, JFileChooser.class, c -> true);
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    private static void run() throws Exception {
        // invokeAndWait returns after the action's dialogs close, while the import may still be
        // running.
        SwingUtilities.invokeAndWait(() -> new ImportAction().actionPerformed(null));
    }

    private static EltaBex newApp() throws Exception {
        EltaBex[] app = new EltaBex[1];
        onEventThread(() -> app[0] = new EltaBex());
        return app[0];
    }

    /** The model's top-level obstruction objects once the import thread has handed them to the event thread. */
    private static List<IPyroObject> imported(EltaBex app) throws Exception {
        List<IPyroObject> top = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about 5 s, and returns an empty list if nothing arrives.
        for (int i = 0; i < 100 && top.isEmpty(); i++) {
            Thread.sleep(50);
            onEventThread(() -> top.addAll(app.getMediator().getObstructions().getMembers()));
        }
        return top;
    }

    @Test
    public void stlImportsAsAnObstructionInInches() throws Exception {
        EltaBex app = newApp();
        StringBuilder stl = new StringBuilder("solid cube\n");
        // Each row is a cube face as four corner indices, split into the triangles (f0, f1, f2)
        // and (f0, f2, f3).
        int[][] q = { { 0, 2, 3, 1 }, { 4, 5, 7, 6 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 4, 6, 2 }, { 1, 3, 7, 5 } };
        for (int[] f : q)
            for (int[] t : new int[][] { { f[0], f[1], f[2] }, { f[0], f[2], f[3] } }) {
                stl.append("facet normal 0 0 0\nouter loop\n");
                for (int v : t)
                    stl.append("vertex ").append(v & 1).append(' ').append((v >> 1) & 1).append(' ').append(v >> 2).append('\n');
                stl.append("endloop\nendfacet\n");
            }
        File f = File.createTempFile("cube", ".stl");
        Files.writeString(f.toPath(), stl + "endsolid cube\n");
        choose(f);
        onDialog("STL Import Options", d -> find(d, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
        run();
        Obstruction cube = (Obstruction) imported(app).get(0);
        assertEquals("cube", cube.getName());
        AABox b = cube.getBounds();
        // The unit cube, accepted with the dialog's initial settings, must come out 0.0254 m wide,
        // one inch.
        assertEquals(0.0254, b.getMaxX() - b.getMinX(), 1e-9);
    }

    @Test
    public void dxfImportsLayersOfFacesAndLines() throws Exception {
        EltaBex app = newApp();
        File f = File.createTempFile("drawing", ".dxf");
        Files.writeString(f.toPath(), String.join("\n", "0", "SECTION", "2", "TABLES",
                "0", "TABLE", "2", "LAYER", "0", "LAYER", "2", "Walls", "62", "1", "0", "LAYER", "2", "Floor", "62", "5",
                "0", "ENDTAB", "0", "ENDSEC", "0", "SECTION", "2", "ENTITIES",
                "0", "3DFACE", "8", "Walls", "10", "0", "20", "0", "30", "0", "11", "10", "21", "0", "31", "0",
                "12", "10", "22", "0", "32", "10", "13", "10", "23", "0", "33", "10",
                "0", "3DFACE", "8", "Walls", "10", "0", "20", "0", "30", "0", "11", "0", "21", "10", "31", "0",
                "12", "0", "22", "10", "32", "10", "13", "0", "23", "0", "33", "10",
                "0", "3DFACE", "8", "Floor", "10", "0", "20", "0", "30", "0", "11", "20", "21", "0", "31", "0",
                "12", "20", "22", "20", "32", "0", "13", "0", "23", "20", "33", "0",
                "0", "LINE", "8", "Floor", "10", "0", "20", "0", "30", "0", "11", "0", "21", "0", "31", "40",
                "0", "ENDSEC", "0", "EOF", ""));
        choose(f);
        onDialog("CAD Import", d -> {
            // Inches scale drawing units by 0.0254, so the wall height 10 becomes 0.254 and the
            // line height 40 becomes 1.016.
            find(d, guiComboBox.class, c -> true).setSelectedItem(NonSI.INCH);
            find(d, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        run();
        ModelComposite drawing = (ModelComposite) imported(app).get(0);
        assertEquals(f.getName(), drawing.getName());
        List<IPyroObject> layers = new ArrayList<>(drawing.getMembers());
        assertEquals(List.of("Walls", "Floor"), List.of(layers.get(0).toString(), layers.get(1).toString()));
        // The layers keep file order, and each layer's faces become obstructions that take the
        // layer colour.
        List<Obstruction> walls = ((ModelComposite) layers.get(0)).flatten(Obstruction.class);
        assertEquals(2, walls.size());
        assertEquals(Color.RED, walls.get(1).getColors()[0]);
        assertEquals(0.254, walls.get(0).getBounds().getMaxZ(), 1e-9);
        ModelComposite floor = (ModelComposite) layers.get(1);
        assertEquals(Color.BLUE, floor.flatten(Obstruction.class).get(0).getColors()[0]);
        // The line imports as generic geometry rather than as an obstruction.
        assertEquals(1.016, floor.flatten(GenericGeomSrc.class).get(0).getBounds().getMaxZ(), 1e-9);
    }

    @Test
    public void dwgShowsTheFileError() throws Exception {
        newApp();
        File f = File.createTempFile("plan", ".dwg");
        // A short binary header that the importer must reject with an error naming ASCII DXF.
        Files.write(f.toPath(), new byte[] { 'A', 'C', '1', '0', '3', '2', 0, 0 });
        CompletableFuture<String> shown = new CompletableFuture<>();
        choose(f);
        onDialog("File Error", d -> {
            shown.complete(find(d, JOptionPane.class, p -> true).getMessage().toString());
            d.dispose();
        });
        run();
        // Waits up to 10 s for the error dialog and fails with a timeout if it never shows.
        assertTrue(shown.get(10, TimeUnit.SECONDS).contains("ASCII DXF files only"));
    }
}
