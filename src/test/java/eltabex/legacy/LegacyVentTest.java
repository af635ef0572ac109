package eltabex.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;
import org.jscience.physics.units.SI;

import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.Vent;

import thunderheadeng.geometry.objs.AARectangle;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

public class LegacyVentTest {
    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static void check(Object legacy, Object spread) throws Exception {
        Surface surf = new Surface("FIRE", Color.RED, null, new SurfDescStatic.Adiabatic());
        UnitPoint3D source = new UnitPoint3D(new Point3d(1, 2, 0), SI.METER);
        set(spread, "d_spreadRate", new UnitDouble(0.5, SI.METER));
        set(spread, "d_source", source);
        set(legacy, "d_surf", surf);
        set(legacy, "d_quad", new AARectangle(2, 0.0, 0, 0, 3, 4));
        set(legacy, "d_normal", new Vector3d(0, 0, 1));
        set(legacy, "d_louver", new Vector3d(1, 0, 0));
        set(legacy, "d_openProps", new Vent.OpenProps(new UnitDouble(20, SI.CELSIUS), new UnitDouble(0, SI.METER)));
        set(legacy, "d_fireSpread", spread);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Object[] { legacy, surf });
        }
        Object[] back = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Vent v = (Vent) back[0];
        assertEquals("V1", v.getName());
        assertSame(back[1], v.getSurfaces()[0]);
        Vent.VentGeom g = (Vent.VentGeom) v.getGeom();
        assertEquals(2, g.d_plane);
        assertEquals(3.0, g.d_maxx, 0);
        assertEquals(4.0, g.d_maxy, 0);
        assertEquals(new Vector3d(0, 0, 1), g.normal);
        assertEquals(new Vector3d(1, 0, 0), g.louver);
        assertEquals(source, g.spreadSource);
        assertEquals(new UnitDouble(0.5, SI.METER), v.getSpreadRate());
        assertEquals(new UnitDouble(20, SI.CELSIUS), v.getOpenProps().temp);
    }

    @Test
    public void v76VentReadsBackAsCurrentVent() throws Exception {
        check(new eltabex.legacy.v76.domain.geom.Vent("V1"), new eltabex.legacy.v76.domain.geom.FireSpread());
    }

    @Test
    public void v78VentReadsBackAsCurrentVent() throws Exception {
        check(new eltabex.legacy.v78.domain.geom.Vent("V1"), new eltabex.legacy.v78.domain.geom.FireSpread());
    }
}
