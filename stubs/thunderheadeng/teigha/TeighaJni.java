// Stand-in for the maker's wrapper of a native CAD library: reads the 3DFACE and LINE entities of an ASCII DXF file.
package thunderheadeng.teigha;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import javax.vecmath.Point3d;

import eltabex.Intl;

/**
 * Reads DXF group code / value pairs. The LAYER table gives each layer's colour (group 62, an
 * AutoCAD Color Index); in the ENTITIES section each 3DFACE becomes a face and each LINE a line,
 * on its layer (group 8) and in its colour (group 62; none, 0 or 256 take the layer's). A layer
 * whose entities all have one colour gives one material named as the layer; otherwise each
 * colour gives a material named layer-colour. Colours 1 to 9 are mapped; another takes the
 * layer's, then grey. A layer missing from the table is white (7). Other entities, blocks and
 * sections are skipped.
 */
public class TeighaJni {
    /** Colours of the standard AutoCAD Color Indices 1 to 9. */
    private static final Color[] s_aci = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.WHITE, new Color(128, 128, 128), new Color(192, 192, 192) };

    private static class Ent {
        String name;
        String layer;
        int aci;
        boolean face;
        Point3d[] pts;
        int material;
    }

    /** Layer name to its colour index, in table order then first use. */
    private final Map<String, Integer> d_layers = new LinkedHashMap<>();
    private final List<Ent> d_ents = new ArrayList<>();
    private final List<String> d_matNames = new ArrayList<>();
    private final List<Color> d_matColors = new ArrayList<>();
    private volatile boolean d_cancelled = false;

    public void openCad(String path) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.ISO_8859_1);
        // Records: each starts at a group 0 and maps its group codes to their first values.
        List<Map<Integer, String>> recs = new ArrayList<>();
        boolean dxf = true;
        for (int i = 0; i + 1 < lines.size() && dxf; i += 2) {
            int code;
            try {
                code = Integer.parseInt(lines.get(i).trim());
            } catch (NumberFormatException e) {
                code = -1;
            }
            if (code == 999) continue;
            dxf = code >= 0 && (code == 0 || !recs.isEmpty());
            if (code == 0) recs.add(new HashMap<>());
            if (dxf) recs.get(recs.size() - 1).putIfAbsent(code, lines.get(i + 1).trim());
        }
        if (!dxf || recs.isEmpty())
            throw new IOException(Intl.intl("The CAD import stand-in reads ASCII DXF files only."));

        String section = null;
        for (Map<Integer, String> r : recs) {
            String type = r.get(0);
            if (type.equals("SECTION")) {
                section = r.get(2);
            } else if (type.equals("LAYER") && "TABLES".equals(section)) {
                d_layers.put(r.get(2), Math.abs(Integer.parseInt(r.getOrDefault(62, "7"))));
            } else if ((type.equals("3DFACE") || type.equals("LINE")) && "ENTITIES".equals(section)) {
                Ent e = new Ent();
                e.name = type + " " + (d_ents.size() + 1);
                e.layer = r.getOrDefault(8, "0");
                e.aci = Integer.parseInt(r.getOrDefault(62, "256"));
                e.face = type.equals("3DFACE");
                e.pts = new Point3d[e.face ? 4 : 2];
                for (int k = 0; k < e.pts.length; k++)
                    e.pts[k] = new Point3d(num(r, 10 + k), num(r, 20 + k), num(r, 30 + k));
                if (e.face && (!r.containsKey(13) || e.pts[3].equals(e.pts[2])))
                    e.pts = new Point3d[] { e.pts[0], e.pts[1], e.pts[2] };
                d_layers.putIfAbsent(e.layer, 7);
                d_ents.add(e);
            }
        }

        // The colours each layer's entities use, then one material per layer and colour.
        Map<String, Set<Integer>> layerAcis = new HashMap<>();
        for (Ent e : d_ents) {
            if (e.aci == 0 || e.aci == 256) e.aci = d_layers.get(e.layer);
            layerAcis.computeIfAbsent(e.layer, k -> new LinkedHashSet<>()).add(e.aci);
        }
        Map<String, Integer> mats = new HashMap<>();
        for (Ent e : d_ents) {
            String name = layerAcis.get(e.layer).size() == 1 ? e.layer : e.layer + "-" + e.aci;
            e.material = mats.computeIfAbsent(name, k -> {
                Color c = aci(e.aci);
                if (c == null) c = aci(d_layers.get(e.layer));
                d_matNames.add(k);
                d_matColors.add(c != null ? c : Color.GRAY);
                return d_matNames.size() - 1;
            });
        }
    }

    public int getNumEntities() {
        return d_ents.size();
    }

    /**
     * The tolerances for cutting curved surfaces into faces. 3DFACE and LINE entities are flat and
     * straight, so the stand-in has nothing to cut and ignores them.
     */
    public void setTriangulationParams(double normTol, double betweenKnots) {
    }

    /**
     * Tells every session, each in turn for each call, of the materials, then of the layers and
     * their objects. Throws CancellationException once cancel has been called.
     */
    public void importCad(IImportSession[] sessions) {
        for (int m = 0; m < d_matNames.size(); m++) {
            int mat = m;
            each(sessions, s -> s.addMaterial(d_matNames.get(mat), d_matColors.get(mat)));
        }
        for (String layer : d_layers.keySet()) {
            boolean begun = false;
            for (Ent e : d_ents) {
                if (!e.layer.equals(layer)) continue;
                if (d_cancelled) throw new CancellationException();
                if (!begun) each(sessions, s -> s.beginLayer(layer));
                begun = true;
                each(sessions, s -> s.beginObj(e.name));
                if (e.face)
                    each(sessions, s -> s.addFace(e.pts, e.material));
                else
                    each(sessions, s -> s.addLine(e.pts[0], e.pts[1], e.material));
                each(sessions, IImportSession::endObj);
            }
        }
    }

    /** Makes importCad stop before its next object. */
    public void cancel() {
        d_cancelled = true;
    }

    public void freeData() {
        d_layers.clear();
        d_ents.clear();
        d_matNames.clear();
        d_matColors.clear();
    }

    private static void each(IImportSession[] sessions, Consumer<IImportSession> call) {
        for (IImportSession s : sessions)
            call.accept(s);
    }

    private static double num(Map<Integer, String> r, int code) {
        return Double.parseDouble(r.getOrDefault(code, "0"));
    }

    /** The colour of a standard colour index, or null. */
    private static Color aci(int n) {
        return n >= 1 && n <= 9 ? s_aci[n - 1] : null;
    }
}
