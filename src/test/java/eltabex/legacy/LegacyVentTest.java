/*
 * Checks that a project file saved by an older build, holding that build's own Vent class, opens
 * as a current Vent. The test builds the legacy Vent, its VentGeom and its FireSpread by
 * reflection and sets their private fields. It saves the model in a PyroDataContainer tagged with
 * the build. It then rewrites the class names in the bytes to those in eltabex.domain.geom and
 * opens the file in a new EltaBex on the event thread. There it checks that the name, the surface,
 * the quad, the normals, the spread and the open properties carry over. Builds 76 and 78 run the
 * same steps.
 */
package eltabex.legacy;

import static eltabex.Dialogs.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;
import org.jscience.physics.units.SI;

import eltabex.EltaBex;
import eltabex.PyroMod;
import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.FDSObject;
import eltabex.domain.geom.Vent;
import eltabex.io.EltaBexObjectOutputStream;
import eltabex.io.PyroDataContainer;

import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

public class LegacyVentTest {
    /**
     * getDeclaredField looks only at c, so c must be the class that declares the field. For the
     * quad that is AARectangle, not the object's own class.
     */
    private static void set(Object o, Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Puts every length-prefixed UTF string `from` in the bytes back to `to`. */
    private static byte[] rename(byte[] bytes, String from, String to) {
        byte[] f = from.getBytes(StandardCharsets.UTF_8), t = to.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            // The two bytes before a match are read as a big-endian unsigned length, the prefix
            // that serialization puts on class names and type strings. Requiring it to equal
            // f.length keeps "...geom.Vent" from matching inside "...geom.Vent$VentGeom", whose
            // prefix differs.
            if (i + 2 + f.length <= bytes.length && ((bytes[i] & 0xFF) << 8 | bytes[i + 1] & 0xFF) == f.length
                    && java.util.Arrays.equals(bytes, i + 2, i + 2 + f.length, f, 0, f.length)) {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so these two calls write
                // the new length high byte first.
                out.write(t.length >> 8);
                out.write(t.length);
                out.writeBytes(t);
                // The loop's own i++ adds one more, so 2 + f.length bytes are consumed in all, the
                // prefix and the old name.
                i += 1 + f.length;
            } else {
                out.write(bytes[i]);
            }
        }
        return out.toByteArray();
    }

    /** A file of the given build holding one legacy vent of that release, opened from the program. */
    private static void opensAsCurrentVent(int build) throws Exception {
        // For build 76 this is eltabex.legacy.v76.domain.geom.
        String pkg = "eltabex.legacy.v" + build + ".domain.geom.";
        Class<?> ventClass = Class.forName(pkg + "Vent");
        Object spread = Class.forName(pkg + "FireSpread").getDeclaredConstructor().newInstance();
        UnitPoint3D source = new UnitPoint3D(new Point3d(1, 2, 0), SI.METER);
        set(spread, spread.getClass(), "d_spreadRate", new UnitDouble(0.5, SI.METER));
        set(spread, spread.getClass(), "d_source", source);
        // The quad gets maxx 3 and maxy 4, and it shares the one FireSpread with the vent.
        Object quad = Class.forName(pkg + "Vent$VentGeom").getDeclaredConstructor().newInstance();
        set(quad, AARectangle.class, "d_maxx", 3.0);
        set(quad, AARectangle.class, "d_maxy", 4.0);
        set(quad, quad.getClass(), "fireSpread", spread);

        PyroMod old = new PyroMod();
        // The surface is added to the old model's surface manager. After opening, the vent's first
        // surface must be the very object the new manager holds under "FIRE".
        Surface surf = new Surface("FIRE", Color.RED, null, new SurfDescStatic.Adiabatic());
        old.getSurfaceMgr().add(surf);
        Object legacy = ventClass.getConstructor(String.class).newInstance("V1");
        set(legacy, ventClass, "d_surf", surf);
        set(legacy, ventClass, "d_quad", quad);
        set(legacy, ventClass, "d_normal", new Vector3d(0, 0, 1));
        set(legacy, ventClass, "d_louver", new Vector3d(1, 0, 0));
        set(legacy, ventClass, "d_openProps", new Vent.OpenProps(new UnitDouble(20, SI.CELSIUS), new UnitDouble(0, SI.METER)));
        set(legacy, ventClass, "d_fireSpread", spread);
        old.getObstructions().add((FDSObject) legacy);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (EltaBexObjectOutputStream out = new EltaBexObjectOutputStream(bytes)) {
            // The container records the build number passed in, so the file reads as written by
            // that build.
            out.writeObject(new PyroDataContainer(old.getTopLevel(), "", build));
        }
        byte[] b = bytes.toByteArray();
        // Each name is rewritten in two forms. One is the dotted class name, e.g.
        // eltabex.legacy.v78.domain.geom.FireSpread to eltabex.domain.geom.FireSpread. The other
        // is the field type signature, Leltabex/legacy/v78/domain/geom/FireSpread; to
        // Leltabex/domain/geom/FireSpread;.
        for (String c : new String[] { "Vent", "Vent$VentGeom", "FireSpread" }) {
            b = rename(b, pkg + c, "eltabex.domain.geom." + c);
            b = rename(b, "L" + (pkg + c).replace('.', '/') + ";", "Leltabex/domain/geom/" + c + ";");
        }
        File f = File.createTempFile("build" + build, ".ebx");
        Files.write(f.toPath(), b);

        onEventThread(() -> {
            EltaBex app = new EltaBex();
            app.open(f);
            PyroMod model = app.getMediator();
            // A file converted from a legacy build opens already marked modified.
            assertTrue(model.isModified());
            Vent v = model.getObstructions().flatten(Vent.class).get(0);
            assertEquals("V1", v.getName());
            assertSame(model.getSurfaceMgr().get("FIRE"), v.getSurfaces()[0]);
            Vent.VentGeom g = (Vent.VentGeom) v.getGeom();
            assertEquals(2, g.d_plane);
            assertEquals(3.0, g.d_maxx, 0);
            assertEquals(4.0, g.d_maxy, 0);
            assertEquals(new Vector3d(0, 0, 1), g.normal);
            assertEquals(new Vector3d(1, 0, 0), g.louver);
            // The spread source (1, 2, 0) m now sits on the geometry, and the 0.5 m rate is read
            // from the vent.
            assertEquals(source, g.spreadSource);
            assertEquals(new UnitDouble(0.5, SI.METER), v.getSpreadRate());
            assertEquals(new UnitDouble(20, SI.CELSIUS), v.getOpenProps().temp);
        });
    }

    @Test
    public void build76FileOpensWithCurrentVents() throws Exception {
        opensAsCurrentVent(76);
    }

    @Test
    public void build78FileOpensWithCurrentVents() throws Exception {
        opensAsCurrentVent(78);
    }
}
