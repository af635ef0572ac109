/*
 * Imports an FDS input file as a task. parse splits the text into namelists and their parameters,
 * read turns them into a new model, and run hands that model to the app or shows the error. read
 * adds namelists in a fixed order so that surfaces, species and the default surface exist before
 * other namelists look them up, and it links zones by their leak areas only once all zones exist.
 * Any namelist or parameter the model cannot hold is kept as text. Errors carry the line on which
 * the failing namelist starts.
 */
package eltabex.io;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;

import eltabex.EltaBex;
import eltabex.Intl;
import eltabex.PyroMod;
import eltabex.domain.ExSpec;
import eltabex.domain.Grid;
import eltabex.domain.appearance.Material;
import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.devices.detectors.SmokeLinkModel;
import eltabex.domain.geom.Hole;
import eltabex.domain.geom.Obstruction;
import eltabex.domain.geom.Vent;
import eltabex.domain.reaction.Reaction;
import eltabex.domain.zones.Leak;
import eltabex.domain.zones.Zone;
import eltabex.geom.Geometry;
import eltabex.gui.guiUtil;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.units.UnitAABox;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Task;

/**
 * Reads an FDS input file (FDS 5/6 .fds, FDS 4 .data/.txt) into a new model that replaces the open
 * one. All lengths in the file are metres.
 */
public class ImportFDSFile extends Task {
    /**
     * A parameter name with an optional bracketed index, such as LEAK_AREA(2), up to its equals
     * sign; leading commas and whitespace are skipped.
     */
    private static final Pattern KEY = Pattern.compile("[,\\s]*([A-Za-z_]\\w*(\\([^)]*\\))?)\\s*=");
    /**
     * One value: a quoted string that stays on one line, or a bare token that stops at a comma,
     * whitespace, slash, quote, equals sign or ampersand.
     */
    private static final Pattern VAL = Pattern.compile("[,\\s]*('[^'\\n]*'|\"[^\"\\n]*\"|[^,\\s/'\"=&]+)");
    /**
     * The slash that ends a namelist, after optional commas and whitespace.
     */
    private static final Pattern END = Pattern.compile("[,\\s]*/");
    /**
     * An ampersand and a namelist name at the start of a line, with spaces or tabs allowed before
     * it; an ampersand anywhere else does not start a namelist.
     */
    private static final Pattern START = Pattern.compile("(?m)^[ \\t]*&(\\w+)");

    /** The parameters read of each namelist the model holds; a parameter's (index) is left out. */
    private static final Map<String, Set<String>> s_known = Map.of(
        "MESH", Set.of("ID", "IJK", "XB"),
        "SURF", Set.of("ID", "RGB", "COLOR", "TEXTURE_MAP", "TEXTURE_WIDTH", "TEXTURE_HEIGHT"),
        "MISC", Set.of("SURF_DEFAULT"),
        "OBST", Set.of("ID", "XB", "SURF_ID", "SURF_IDS", "SURF_ID6", "RGB"),
        "HOLE", Set.of("ID", "XB"),
        "VENT", Set.of("ID", "XB", "SURF_ID"),
        "ZONE", Set.of("ID", "XB", "LEAK_AREA"),
        "SPEC", Set.of("ID"),
        "PROP", Set.of("ID", "QUANTITY", "FYI", "ACTIVATION_OBSCURATION", "SPEC_ID", "LENGTH", "ALPHA_C", "BETA_C",
            "ALPHA_E", "BETA_E"),
        "REAC", Set.of("ID", "FUEL"));
    /** The named colours read; a SURF with another COLOR is kept as unprocessed text. */
    private static final Map<String, Color> s_colors = Map.of("RED", Color.RED, "GREEN", Color.GREEN, "BLUE",
        Color.BLUE, "BLACK", Color.BLACK, "WHITE", Color.WHITE, "YELLOW", Color.YELLOW, "CYAN", Color.CYAN,
        "MAGENTA", Color.MAGENTA, "GRAY", Color.GRAY);

    /** One namelist: its name, the line it starts on, its text and its parameters' values. */
    private static class Namelist {
        String name;
        int line;
        String text;
        /**
         * Keys are upper case with whitespace removed and keep the file's order; a key given twice
         * keeps only its later values, because put replaces the earlier list.
         */
        final Map<String, List<String>> params = new LinkedHashMap<>();

        String str(String key, String dflt) {
            List<String> v = params.get(key);
            // Only the first value is returned; dflt comes back only when the key is absent.
            return v == null ? dflt : v.get(0);
        }

        /** key's values, or null when it is not given; a count other than 0 is how many it must have. */
        List<String> values(String key, int count) throws ParseException {
            List<String> v = params.get(key);
            // For example, XB given five values with a count of 6 fails, while a count of 0 takes
            // any number of values.
            if (v != null && count != 0 && v.size() != count) {
                throw new ParseException(String.format(Intl.intl("%s in &%s needs %d values."), key, name, count), line);
            }
            return v;
        }

        double[] nums(String key, int count) throws ParseException {
            List<String> v = values(key, count);
            if (v == null) { return null; }
            double[] out = new double[v.size()];
            for (int i = 0; i < out.length; i++) { out[i] = num(v.get(i)); }
            return out;
        }

        double num(String key, double dflt) throws ParseException {
            // A count of 0 accepts any number of values, and only the first is used.
            double[] v = nums(key, 0);
            return v == null ? dflt : v[0];
        }

        double num(String s) throws ParseException {
            try {
                // Fortran exponent letters are accepted: 1.5D2 becomes 1.5E2, which is 150.
                return Double.parseDouble(s.replace('d', 'e').replace('D', 'E'));
            } catch (NumberFormatException e) {
                throw new ParseException(String.format(Intl.intl("'%s' in &%s is not a number."), s, name), line);
            }
        }
    }

    private final EltaBex d_app;
    private final String d_path;

    /** Imports path into a new model that replaces model, app's open one. */
    public ImportFDSFile(EltaBex app, PyroMod model, String path) {
        d_app = app;
        d_path = path;
    }

    @Override
    public void run() {
        try {
            // The open model is replaced only after the whole file reads without error, and the
            // new model is marked modified.
            PyroMod model = read(d_path);
            model.setModified(true);
            d_app.setModel(model, null);
        } catch (ParseException e) {
            // A ParseException's offset holds the namelist's starting line, not a character
            // position.
            String msg = String.format(Intl.intl("Error on line %d."), e.getErrorOffset());
            guiUtil.showError(d_app, Intl.intl("File Error"), msg, e);
        } catch (IOException e) {
            guiUtil.showError(d_app, Intl.intl("File Error"), Intl.intl("Could not import file."), e);
        }
    }

    /**
     * Reads the FDS file at path into a new model. A ParseException's offset is the line where the
     * namelist that cannot be read starts.
     */
    public static PyroMod read(String path) throws IOException, ParseException {
        File file = new File(path);
        // The whole file is read as UTF-8 before any parsing.
        List<Namelist> nls = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        PyroMod model = new PyroMod();
        // A namelist the model has no place for, or one with a parameter it has no place for, is kept
        // whole as unprocessed text (one namelist a line); what the model can hold of the latter is
        // still read.
        StringBuilder unprocessed = new StringBuilder();
        List<Namelist> ordered = new ArrayList<>(nls);
        // Surfaces and species first, then the default surface, so that others can refer to them.
        ordered.sort(Comparator.comparingInt(nl -> ("SURF SPEC MISC".indexOf(nl.name) + 99) % 99));
        Set<Namelist> read = new HashSet<>();
        // Zones are keyed by their namelist in the order read, so zone number n is the nth ZONE
        // namelist in the file.
        Map<Namelist, Zone> zones = new LinkedHashMap<>();
        for (Namelist nl : ordered) {
            // A ParseException thrown by add stops the whole import.
            if (add(model, nl, file.getParentFile(), zones)) { read.add(nl); }
        }
        for (Namelist nl : nls) {
            // isKnown is reached only for namelists that add accepted, and all of those have names
            // in s_known.
            if (!read.contains(nl) || !isKnown(nl)) { unprocessed.append(nl.text).append('\n'); }
        }
        // LEAK_AREA(n) of zone m is the leakage area between zones m and n, 0 being the outer zone.
        List<Zone> zoneList = new ArrayList<>(zones.values());
        for (Namelist nl : zones.keySet()) {
            Zone zone = zones.get(nl);
            for (String key : nl.params.keySet()) {
                if (!key.startsWith("LEAK_AREA")) { continue; }
                // For LEAK_AREA(2), the ten characters of LEAK_AREA( and the closing bracket are
                // cut off and the 2 is parsed as the first zone number; without an index,
                // numbering starts at 0, the outer zone.
                int first = key.contains("(") ? (int) nl.num(key.substring(10, key.length() - 1)) : 0;
                // Each further value goes to the next zone number: on zone m, LEAK_AREA(2)=0.1,0.2
                // makes a leak of 0.1 to zone 2 and one of 0.2 to zone 3.
                double[] areas = nl.nums(key, 0);
                for (int i = 0; i < areas.length; i++) {
                    int n = first + i;
                    // With two zones read, n = 3 fails, while n = 2 is the last zone.
                    if (n > zoneList.size()) {
                        throw new ParseException(String.format(Intl.intl("There is no zone %d."), n), nl.line);
                    }
                    Zone other = n == 0 ? model.getZoneMgr().getOuter() : zoneList.get(n - 1);
                    // Areas in the file are read as square metres.
                    model.getBridges().add(new Leak(zone, other, new UnitDouble(areas[i], SI.SQUARE_METER)));
                }
            }
        }
        model.setUnprocessedRecords(unprocessed.toString());
        return model;
    }

    private static boolean isKnown(Namelist nl) {
        for (Map.Entry<String, List<String>> p : nl.params.entrySet()) {
            // Everything from the bracket on is cut, so LEAK_AREA(3) is checked as LEAK_AREA.
            String key = p.getKey().replaceAll("\\(.*", "");
            // A parameter not listed for the namelist, or a COLOR whose name (case ignored) is not
            // in s_colors, makes the namelist unknown so that its text is kept.
            if (!s_known.get(nl.name).contains(key)
                    || key.equals("COLOR") && !s_colors.containsKey(p.getValue().get(0).toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    /** Adds what nl describes to model; false when the model has no place for it. */
    private static boolean add(PyroMod model, Namelist nl, File dir, Map<Namelist, Zone> zones) throws ParseException {
        // Without an ID the namelist's name is used, so a MESH with no ID is named MESH.
        String id = nl.str("ID", nl.name);
        double[] xb = nl.nums("XB", 6);
        double[] lo = new double[3], hi = new double[3];
        for (int i = 0; xb != null && i < 3; i++) {
            // Each pair is sorted so that lo holds the smaller bound: XB=2,1,0,3,5,4 gives lo 1,
            // 0, 4 and hi 2, 3, 5.
            lo[i] = Math.min(xb[2 * i], xb[2 * i + 1]);
            hi[i] = Math.max(xb[2 * i], xb[2 * i + 1]);
        }
        AABox box = xb == null ? null : new AABox(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]);
        boolean needsBox = Set.of("MESH", "OBST", "HOLE", "VENT", "ZONE").contains(nl.name);
        // A name not in s_known, or a box namelist with no XB, returns false so that its text is
        // kept.
        if (!s_known.containsKey(nl.name) || needsBox && box == null) { return false; }
        switch (nl.name) {
        case "MESH":
            double[] ijk = nl.nums("IJK", 3);
            // A MESH with no IJK is not read and stays as text.
            if (ijk == null) { return false; }
            // The cell counts are truncated to whole numbers.
            model.getGridManager().add(new Grid(id, box, new int[] { (int) ijk[0], (int) ijk[1], (int) ijk[2] }));
            return true;
        case "SURF":
            Color color = color(nl);
            // The colour comes from RGB, then from a named COLOR, then from the fixed default.
            if (color == null) { color = s_colors.getOrDefault(nl.str("COLOR", "").toUpperCase(), new Color(204, 204, 51)); }
            Material app = null;
            String tex = nl.str("TEXTURE_MAP", null);
            if (tex != null) {
                // The texture path is resolved against the folder of the FDS file.
                File texFile = new File(dir, tex);
                BufferedImage img = null;
                try {
                    img = ImageIO.read(texFile);
                } catch (IOException e) { // an image not (yet) there keeps its name, with size 0
                }
                // ImageIO.read returns null when no reader handles the file, and that case, like
                // an IOException, gives size 0.
                Image image = new Image(texFile.getPath(), img == null ? 0 : img.getWidth(), img == null ? 0 : img.getHeight());
                // Texture width and height default to 1 metre.
                app = new Material(id, new MatAttrs(color, new Texture(image)),
                        new UnitDouble(nl.num("TEXTURE_WIDTH", 1), SI.METER),
                        new UnitDouble(nl.num("TEXTURE_HEIGHT", 1), SI.METER));
                model.getAppearances().add(app);
            }
            // Every SURF gets an inert static description, with its texture material or null as
            // the appearance.
            model.getSurfaceMgr().add(new Surface(id, color, app, new SurfDescStatic.Inert()));
            return true;
        case "MISC":
            // This runs after every SURF, so SURF_DEFAULT can name a surface defined anywhere in
            // the file.
            model.getSimParams().getMisc().setSurfDefault(surf(model, nl.str("SURF_DEFAULT", null)));
            return true;
        case "OBST":
            Surface[] surfs;
            if (nl.params.containsKey("SURF_ID6")) {
                // SURF_ID6 is x-, x+, y-, y+, z-, z+: the order of AABoxGeom's faces
                surfs = new Surface[6];
                for (int i = 0; i < 6; i++) { surfs[i] = surf(model, nl.values("SURF_ID6", 6).get(i)); }
            } else if (nl.params.containsKey("SURF_IDS")) {
                // SURF_IDS is top, sides, bottom
                List<String> s = nl.values("SURF_IDS", 3);
                Surface side = surf(model, s.get(1));
                // For example, SURF_IDS='A','B','C' gives B on the four x and y faces, C on z- and
                // A on z+.
                surfs = new Surface[] { side, side, side, side, surf(model, s.get(2)), surf(model, s.get(0)) };
            } else {
                // With only SURF_ID, or none at all, one surface serves for the whole obstruction.
                surfs = new Surface[] { surf(model, nl.str("SURF_ID", null)) };
            }
            Obstruction obst = new Obstruction(id, new AABoxGeom(box), surfs);
            // RGB must have three values here, or values throws.
            if (nl.params.containsKey("RGB")) { obst.setColors(new Color[] { color(nl) }); }
            model.getObstructions().add(obst);
            return true;
        case "HOLE":
            model.getObstructions().add(new Hole(id, new AABoxGeom(box)));
            return true;
        case "VENT":
            int a = 0;
            // The first axis whose two XB bounds are equal is the vent's normal: XB=0,1,2,2,0,3
            // gives a = 1, the y axis, at 2.
            while (a < 3 && xb[2 * a] != xb[2 * a + 1]) { a++; }
            if (a == 3) { throw new ParseException(String.format(Intl.intl("&VENT %s is not flat."), id), nl.line); }
            // u and v are the other two axes in increasing order: a = 1 gives u = 0 and v = 2, so
            // the rectangle spans x from 0 to 1 and z from 0 to 3.
            int u = a == 0 ? 1 : 0, v = a == 2 ? 1 : 2;
            AARectangle rect = new AARectangle(a, xb[2 * a], lo[u], lo[v], hi[u], hi[v]);
            model.getObstructions().add(new Vent(id, surf(model, nl.str("SURF_ID", null)), rect, null, null));
            return true;
        case "ZONE":
            // Every imported zone gets the same fixed colour.
            Zone zone = new Zone(id, new Color(128, 255, 128), new UnitAABox(box, Geometry.LU));
            // The zone is recorded with its namelist so that the leak pass can read its LEAK_AREA
            // keys.
            zones.put(nl, zone);
            model.getZoneMgr().add(zone);
            return true;
        case "SPEC":
            model.getExSpecList().add(new ExSpec(id));
            return true;
        case "PROP":
            // Only properties whose QUANTITY is chamber obscuration, case ignored, become smoke
            // link models; other PROP namelists stay as text.
            if (!nl.str("QUANTITY", "").equalsIgnoreCase("CHAMBER OBSCURATION")) { return false; }
            SmokeLinkModel slm = new SmokeLinkModel(id);
            slm.setFYI(nl.str("FYI", ""));
            // The activation obscuration defaults to 3.24 percent per metre.
            slm.setActivationObscuration(new UnitDouble(nl.num("ACTIVATION_OBSCURATION", 3.24),
                    NonSI.PERCENT_PER_METER));
            if (nl.params.containsKey("SPEC_ID")) {
                // SPEC namelists are sorted ahead of this, so a species defined anywhere in the
                // file can be found here.
                slm.setSmokeSpecies(model.getExSpecList().get(nl.str("SPEC_ID", null)));
            }
            // Any ALPHA_ or BETA_ key selects the Cleary spec, with defaults for whichever of the
            // four are missing; otherwise Heskestad is used, with LENGTH defaulting to 1.8 m.
            if (nl.params.keySet().stream().anyMatch(k -> k.startsWith("ALPHA_") || k.startsWith("BETA_"))) {
                slm.setSpec(new SmokeLinkModel.Cleary(nl.num("ALPHA_C", 1.0), nl.num("BETA_C", -0.8),
                        nl.num("ALPHA_E", 1.8), nl.num("BETA_E", -1.0)));
            } else {
                slm.setSpec(new SmokeLinkModel.Heskestad(new UnitDouble(nl.num("LENGTH", 1.8), SI.METER)));
            }
            model.getSmokeLinkModels().add(slm);
            return true;
        // Only REAC reaches here: the other nine names in s_known each have a case, and names
        // outside s_known have already returned false.
        default: // REAC
            Reaction reac = new Reaction(id, nl.str("FUEL", null));
            model.getReactions().add(reac);
            // The first REAC read becomes the active reaction.
            if (model.getReactions().getActiveReaction() == null) { model.getReactions().setActiveReaction(reac); }
            return true;
        }
    }

    private static Color color(Namelist nl) throws ParseException {
        double[] rgb = nl.nums("RGB", 3);
        // RGB values are truncated to whole numbers.
        return rgb == null ? null : new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    /** The surface of that name; a name not defined (or none) means the default surface. */
    private static Surface surf(PyroMod model, String name) {
        Surface s = name == null ? null : model.getSurfaceMgr().get(name);
        // Both a null name and a name no surface has give the model's default surface.
        return s != null ? s : model.getDefaultSurface();
    }

    /** The namelists of text: each starts with & first on its line and ends at /. */
    private static List<Namelist> parse(String text) throws ParseException {
        List<Namelist> out = new ArrayList<>();
        Matcher start = START.matcher(text);
        // Newlines are counted up to each namelist's start, and counting resumes from where it
        // last stopped, so the text is scanned once.
        int line = 1, counted = 0, pos = 0;
        while (start.find(pos)) {
            for (; counted < start.start(); counted++) {
                if (text.charAt(counted) == '\n') { line++; }
            }
            Namelist nl = new Namelist();
            // Names are upper-cased, so &mesh is read as MESH.
            nl.name = start.group(1).toUpperCase();
            nl.line = line;
            pos = start.end();
            Matcher m = KEY.matcher(text);
            // region restarts matching at pos each time, and lookingAt requires the match to begin
            // right there; the loop ends at the slash.
            while (!m.region(pos, text.length()).usePattern(END).lookingAt()) {
                if (!m.usePattern(KEY).lookingAt()) {
                    // This also fails when the text ends before any slash.
                    throw new ParseException(String.format(Intl.intl("Expected NAME= or / in &%s."), nl.name), line);
                }
                List<String> values = new ArrayList<>();
                // Whitespace is removed from the key, so LEAK_AREA( 2 ) is stored as LEAK_AREA(2).
                nl.params.put(m.group(1).replaceAll("\\s", "").toUpperCase(), values);
                pos = m.end();
                // Values stop at the slash, at a token followed by an equals sign (the next key)
                // or where no value matches.
                while (!m.region(pos, text.length()).usePattern(END).lookingAt() && !m.usePattern(KEY).lookingAt()
                        && m.usePattern(VAL).lookingAt()) {
                    String v = m.group(1);
                    // Quotes are stripped, so 'STEEL' is stored as STEEL.
                    values.add(v.charAt(0) == '\'' || v.charAt(0) == '"' ? v.substring(1, v.length() - 1) : v);
                    pos = m.end();
                }
                // A key with no value, as in XB=/, fails.
                if (values.isEmpty()) {
                    throw new ParseException(String.format(Intl.intl("Expected a value in &%s."), nl.name), line);
                }
            }
            // The last successful match was the END test, so pos moves past the slash.
            pos = m.end();
            // The text runs from the ampersand to the slash, with each line break and the
            // whitespace around it joined into one space, so each namelist fits on one line of the
            // unprocessed text.
            nl.text = text.substring(start.start(), pos).trim().replaceAll("\\s*\\R\\s*", " ");
            out.add(nl);
        }
        return out;
    }
}
