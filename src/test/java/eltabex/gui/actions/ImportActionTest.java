package eltabex.gui.actions;

import static eltabex.Dialogs.find;
import static eltabex.Dialogs.onDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import eltabex.EltaBex;
import eltabex.domain.geom.Obstruction;

import thunderheadeng.geometry.AABox;

public class ImportActionTest {
    private static void choose(File f) {
        onDialog("Open", d -> {
            JFileChooser fc = find(d, JFileChooser.class, c -> true);
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    private static void run() throws Exception {
        SwingUtilities.invokeAndWait(() -> new ImportAction().actionPerformed(null));
    }

    @Test
    public void stlImportsAsAnObstructionInInches() throws Exception {
        EltaBex app = new EltaBex();
        StringBuilder stl = new StringBuilder("solid cube\n");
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
        List<Obstruction> obsts = null;
        for (int i = 0; i < 100 && (obsts == null || obsts.isEmpty()); i++) {
            Thread.sleep(50);
            obsts = app.getMediator().getObstructions().flatten(Obstruction.class);
        }
        assertEquals("cube", obsts.get(0).getName());
        AABox b = obsts.get(0).getBounds();
        assertEquals(0.0254, b.getMaxX() - b.getMinX(), 1e-9);
    }

    @Test
    public void dwgShowsTheFileError() throws Exception {
        new EltaBex();
        File f = File.createTempFile("plan", ".dwg");
        Files.write(f.toPath(), new byte[] { 'A', 'C', '1', '0', '3', '2', 0, 0 });
        CompletableFuture<String> shown = new CompletableFuture<>();
        choose(f);
        onDialog("File Error", d -> {
            shown.complete(find(d, JOptionPane.class, p -> true).getMessage().toString());
            d.dispose();
        });
        run();
        assertTrue(shown.get(10, TimeUnit.SECONDS).contains("ASCII DXF files only"));
    }
}
