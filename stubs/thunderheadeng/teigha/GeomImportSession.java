// Stand-in for the maker's wrapper of a native CAD library: a session that builds display geometry.
package thunderheadeng.teigha;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.geom.UVEmpty;

/**
 * Each object becomes an Entity whose geometry holds its faces and lines in the order they came,
 * with points converted from the source to the destination unit. The callback makes the material
 * of each distinct drawing material once, when a primitive first uses it.
 */
public class GeomImportSession implements IImportSession {
    /** Makes the program's material for a drawing material. */
    public abstract static class ACallback {
        /** baseDir: where a drawing's texture files lie; DXF faces name none, so it goes unused. */
        public ACallback(File baseDir) {
        }

        public abstract IMaterial createMaterial(Material props, IMatAttrs attrs);
    }

    /** A drawing material as the drawing names it. */
    public static class Material {
        public final String name;

        Material(String name) {
            this.name = name;
        }
    }

    public static class Layer {
        public final String name;
        public final List<Entity> entities = new ArrayList<>();

        Layer(String name) {
            this.name = name;
        }
    }

    public static class Entity {
        public final String name;
        public final DisplayGeom dg;

        Entity(String name, DisplayGeom dg) {
            this.name = name;
            this.dg = dg;
        }
    }

    private final ACallback d_callback;
    private final Unit.Converter d_conv;
    private final List<Material> d_mats = new ArrayList<>();
    private final List<Color> d_colors = new ArrayList<>();
    /** The callback's material for each drawing material, null until first used. */
    private final List<IMaterial> d_made = new ArrayList<>();
    private final List<Layer> d_layers = new ArrayList<>();
    private String d_objName;
    private List<IGeom> d_prims;
    private PropsBuilder d_props;

    /** pool: the point pool of the program's geometry; the stand-in does not need it. */
    public GeomImportSession(ACallback callback, Unit srcUnit, Unit dstUnit, Object pool) {
        d_callback = callback;
        d_conv = srcUnit.getConverterTo(dstUnit);
    }

    public void addMaterial(String name, Color color) {
        d_mats.add(new Material(name));
        d_colors.add(color);
        d_made.add(null);
    }

    public void beginLayer(String name) {
        d_layers.add(new Layer(name));
    }

    public void beginObj(String name) {
        d_objName = name;
        d_prims = new ArrayList<>();
        d_props = new PropsBuilder();
    }

    public void addFace(Point3d[] pts, int material) {
        Point3d[] p = new Point3d[pts.length];
        for (int i = 0; i < p.length; i++)
            p[i] = convert(pts[i]);
        d_prims.add(p.length == 3 ? new Triangle(p[0], p[1], p[2]) : PolyUtil.newPoly(new Point3d[][] { p }));
        d_props.add(props(material));
    }

    public void addLine(Point3d p1, Point3d p2, int material) {
        d_prims.add(new LineSeg(convert(p1), convert(p2)));
        d_props.add(props(material));
    }

    public void endObj() {
        if (d_prims.isEmpty()) return;
        DisplayGeom dg = new DisplayGeom(new GeomGroup(d_prims), UVEmpty.OBJ, d_props.finalizeProps());
        d_layers.get(d_layers.size() - 1).entities.add(new Entity(d_objName, dg));
    }

    public void endBlockInsert() {
    }

    /** The layers that got objects, in drawing order. */
    public List<Layer> finalizeGeom() {
        List<Layer> out = new ArrayList<>();
        for (Layer l : d_layers)
            if (!l.entities.isEmpty()) out.add(l);
        return out;
    }

    private Point3d convert(Point3d p) {
        return new Point3d(d_conv.convert(p.x), d_conv.convert(p.y), d_conv.convert(p.z));
    }

    private IPrimProps props(int material) {
        Color c = d_colors.get(material);
        if (d_made.get(material) == null)
            d_made.set(material, d_callback.createMaterial(d_mats.get(material), new MatAttrs(c, null)));
        return new IPrimProps.Face(c, d_made.get(material), 0);
    }
}
