/*
 * Exports model geometry as a text file with an [APPEARANCE] section followed by a [FACES]
 * section. getPolys gathers faces from the merged grid boundaries and from obstruction objects. It
 * assigns each distinct appearance an index in first-seen order and tags each face with that
 * index. writeAppearances then writes one record per appearance, and writePrims writes each face
 * as four points plus its appearance index. The collection step must finish before anything is
 * written, because each section starts with its count.
 */
package eltabex.io;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

import eltabex.FDSVersion;
import eltabex.Intl;
import eltabex.PyroMod;
import eltabex.Version;
import eltabex.domain.Grid;
import eltabex.domain.GridList;
import eltabex.domain.GridMergeUtil;
import eltabex.domain.appearance.Material;
import eltabex.domain.boundcond.surf.PredefSurf;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.GenericGeomSrc;
import eltabex.domain.geom.IModelObj;
import eltabex.domain.geom.ISurfObj;
import eltabex.domain.geom.Vent;
import eltabex.mv.displays.GridDisplay;
import eltabex.unitsystem.SIUS;

import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.MatChannel;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.util.Filters;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

public class GE1File {
    /**
     * Uses Version.FDS_DESIGN as the target version.
     */
    public static boolean writeFile(String filename_ge1, PyroMod pyroMod, Map<Image, String> image_filename_map) throws IOException {
        return writeFile(filename_ge1, pyroMod, Version.FDS_DESIGN, image_filename_map);
    }

    /**
     * Returns true when writing succeeds. A PrintWriter never throws on write errors, so the only
     * failure signal is checkError after close, which is turned into an IOException.
     */
    public static boolean writeFile(String filename_ge1, PyroMod pyroMod, FDSVersion fdsVersion, Map<Image, String> image_filename_map) throws IOException {
        System.out.println("Writing GE1 File...");
        theTimer timer = new theTimer();
        List<PolyInfo> polys = new ArrayList<PolyInfo>();
        List<Appearance> appearances = new ArrayList<Appearance>();
        getPolys(pyroMod, appearances, polys);
        System.out.println(String.format("   %d polys", polys.size()));
        System.out.println(String.format("   %d appearances", appearances.size()));
        PrintWriter fdsOut = new PrintWriter(new BufferedWriter(new FileWriter(filename_ge1)));
        fdsOut.println("[APPEARANCE]");
        fdsOut.println(appearances.size());
        writeAppearances(fdsOut, appearances, fdsVersion, image_filename_map);
        fdsOut.println("[FACES]");
        fdsOut.println(polys.size());
        writePrims(fdsOut, polys);
        fdsOut.close();
        if (fdsOut.checkError())
            throw new IOException(Intl.intl("The file could not be written."));
        System.out.println("GE1 Written in " + formatDbl(timer.curr() * 1000) + " ms");
        return true;
    }

    private static void getPolys(PyroMod pyroMod, final List<Appearance> out_appearances, final List<PolyInfo> out_polys) {
        final Map<Appearance, Integer> out_appearances_map = new LinkedHashMap<Appearance, Integer>();
        // Accepts any surface except the predefined mirror, open and periodic surfaces; faces
        // carrying those surfaces are not exported.
        Predicate<Surface> surf_test = Filters.reject(pyroMod.getSurfaceMgr().get(PredefSurf.MIRROR),
                pyroMod.getSurfaceMgr().get(PredefSurf.OPEN), pyroMod.getSurfaceMgr().get(PredefSurf.PERIODIC));

        // Only surfaced objects and generic geometry sources are drawn; other obstruction children
        // are skipped.
        Predicate<IModelObj> appearance_test = o1 -> (o1 instanceof ISurfObj || o1 instanceof GenericGeomSrc);


        // Takes display geometry plus a predicate on face ordinals and appends the accepted faces
        // to out_polys, registering their appearances along the way.
        BiConsumer<DisplayGeom, IntPredicate> output = (geom, face_included) -> {
            IPropsSrc props = geom.props;

            List<IPrimitive> prims = GeomUtil.explode(geom.geom, IPrimitive.class);

            int mask_idx = 0;
            for (int primIdx = 0; primIdx < prims.size(); primIdx++) {
                IPrimitive prim = prims.get(primIdx);
                if (prim instanceof IFace) {
                    // mask_idx advances only on IFace primitives, so ordinal i means the i-th face
                    // and ignores other primitive kinds; rejected_faces below is indexed the same
                    // way. The props lookup, however, uses the primitive index.
                    if (face_included.test(mask_idx++)) {
                        IFace face = (IFace) prim;
                        int appearanceIx = getAppearance(props.get(primIdx), out_appearances_map);
                        List<IPolygon> polys = eltabex.domain.GeomUtil.toPolys(face, .1, false);
                        for (IPolygon iPolygon : polys) {
                            // Single-loop polygons with at most four points are kept as they are.
                            // Polygons with holes or more points are triangulated, because
                            // writePrims emits only 3- or 4-point polygons.
                            if (iPolygon.getNumLoops() <= 1 && iPolygon.getNumPoints(0) <= 4) {
                                out_polys.add(new PolyInfo(iPolygon, appearanceIx));
                            } else {
                                Mesh m = iPolygon.triangulate(.1);
                                // Indices are consumed three per triangle. Java evaluates
                                // arguments left to right, so tri++ yields consecutive indices in
                                // order; for example, indices {0,1,2,2,3,0} give two triangles.
                                for (int tri = 0; tri < m.indices.length; )
                                    out_polys.add(new PolyInfo(new Triangle(m.vertices[m.indices[tri++]], m.vertices[m.indices[tri++]], m.vertices[m.indices[tri++]]), appearanceIx));
                            }
                        }
                    }
                }
            }
        };

        Surface default_surf = pyroMod.getSimParams().getMisc().getSurfDefault();

        // Grid boundaries carry the default surface, so they are drawn only when that surface
        // passes the same test as object faces.
        if (surf_test.test(default_surf)) {
            GridList gridMgr = pyroMod.getGridManager();
            Collection<Vent> vents = pyroMod.getObstructions().flatten(Vent.class);

            GridMergeUtil gridMergeUtil = GridMergeUtil.mergeGrids(gridMgr.flatten(), vents);
            for (Map.Entry<Grid, GridMergeUtil.BoundaryInfo> gridFace : gridMergeUtil.faces.entrySet()) {
                Point3d cntr = gridFace.getKey().getBounds().getCenter();
                for (Face face : gridFace.getValue().faces) {
                    // Flips any face whose plane is negative at the grid's center, so the center
                    // ends up on the non-negative side of every boundary face.
                    if (face.plane.dot(cntr) < 0)
                        face.flipOrient();
                }
                GridDisplay.DisplayData displayData = GridDisplay.generateDisplayData(
                        gridFace.getValue().faces, Collections.<Face>emptyList(), default_surf);
                IPrimProps.Face faceProps = new IPrimProps.Face(default_surf.getColor(), (default_surf.getAppearance() == null) ? null : default_surf, 2);
                // Every grid boundary face is included.
                output.accept(new DisplayGeom(displayData.getSurfaceMesh(), displayData.getUV(), faceProps), (i) -> true);
            }
        }


        // A single bitset is reused and cleared for each object. This works because output
        // consumes the predicate at once, before the next clear.
        BitSet rejected_faces = new BitSet();
        for (IModelObj modelObj : pyroMod.getObstructions().flatten(appearance_test)) {
            rejected_faces.clear();

            if (modelObj instanceof ISurfObj) {
                ISurfObj surfacedObject = (ISurfObj) modelObj;
                int face_cnt = surfacedObject.getNumFaces();
                Surface[] surfs = surfacedObject.getSurfaces();

                for (int i = 0; i < face_cnt; i++) {
                    // A single surface applies to every face; otherwise surfaces are matched to
                    // faces by index.
                    Surface curr_surf = ((surfs.length == 1) ? surfs[0] : surfs[i]);
                    if (!surf_test.test(curr_surf))
                        rejected_faces.set(i);
                }

                // Objects whose faces are all rejected are skipped, for example a 6-face box with
                // every side OPEN (cardinality 6 equals face_cnt 6). An object with zero faces is
                // also skipped, since 0 equals 0.
                if (rejected_faces.cardinality() == face_cnt) {
                    continue;
                }
            }

            // Generic geometry sources never set bits, so all their faces pass.
            output.accept(modelObj.getDisplayGeom(null), i -> !rejected_faces.get(i));
        }
        // The LinkedHashMap keeps insertion order, so each appearance's list position equals the
        // index stored in its polys.
        out_appearances.addAll(out_appearances_map.keySet());
    }

    /**
     * The counter i follows iteration order and so reproduces the index from getAppearance. Each
     * record is the toString line, then a line with index, color, width and height, alpha, a zero,
     * three zeros and the one-sided flag, then the texture filename line.
     */
    private static void writeAppearances(PrintWriter fdsOut, Collection<Appearance> appearances, FDSVersion fdsVersion, Map<Image, String> image_filename_map) {
        float[] rgb = new float[3];
        Iterator<Appearance> iterator = appearances.iterator();
        for (int i = 0; i < appearances.size(); i++) {
            Appearance appearance = iterator.next();
            Color color = appearance.d_color;
            Image image = appearance.d_image;
            fdsOut.println(appearance.toString());

            // The filename is empty when there is no image. Otherwise the caller's map entry is
            // preferred, falling back to the base name of the image's own file.
            String filename = "";
            if (image != null) {
                filename = image_filename_map.get(image);
                if (filename == null)
                    filename = new File(image.getFilename()).getName();
            }
            fdsOut.print(i);
            fdsOut.print(' ');
            // Versions before 6 take color components as floats from 0 to 1; later versions take
            // integers from 0 to 255. For example, pure red is written as "1.000000 0.000000
            // 0.000000" or as "255 0 0".
            if (fdsVersion.major < 6) {
                color.getColorComponents(rgb);
                fdsOut.printf(formatFloat(rgb[0]) + " " + formatFloat(rgb[1]) + " " + formatFloat(rgb[2]));
            } else {
                fdsOut.printf("%d %d %d", color.getRed(), color.getGreen(), color.getBlue());
            }
            fdsOut.printf(" " + formatDbl(appearance.d_width) + ", " + formatDbl(appearance.d_height));
            fdsOut.print(" ");
            // Alpha is scaled to 0–1, so 128 becomes 0.501961.
            fdsOut.print(formatFloat(color.getAlpha() / 255f));
            fdsOut.print(" ");
            fdsOut.print(formatFloat(0));
            fdsOut.print(" 0 0 0");
            fdsOut.print(" ");
            fdsOut.print(appearance.d_oneSided ? 1 : 0);
            fdsOut.println();

            fdsOut.println(filename);
        }
    }

    private static void writePrims(PrintWriter fdsOut, List<PolyInfo> polys) {
        for (int i = 0; i < polys.size(); i++) {
            PolyInfo pi = polys.get(i);

            // Only the first loop is read. Polygons with any count other than 3 or 4 points write
            // nothing, even though the [FACES] count included them.
            int num_verts = pi.poly.getNumPoints(0);
            // A triangle is written as a quad whose fourth vertex repeats the third.
            if (num_verts == 3)
                writeQuad(fdsOut, pi.appearanceIx, pi.poly.getPoint(0, 0), pi.poly.getPoint(0, 1), pi.poly.getPoint(0, 2), pi.poly.getPoint(0, 2));
            else if (num_verts == 4)
                writeQuad(fdsOut, pi.appearanceIx, pi.poly.getPoint(0, 0), pi.poly.getPoint(0, 1), pi.poly.getPoint(0, 2), pi.poly.getPoint(0, 3));

        }
    }

    private static void writeQuad(PrintWriter fdsOut, int appearanceIx, Point3d v1, Point3d v2, Point3d v3, Point3d v4) {
        writePoint(fdsOut, v1);
        writePoint(fdsOut, v2);
        writePoint(fdsOut, v3);
        writePoint(fdsOut, v4);
        // Each face is one line: twelve coordinates followed by the appearance index.
        fdsOut.println(appearanceIx);
    }

    /**
     * Coordinates are narrowed to float before formatting.
     */
    private static void writePoint(PrintWriter fdsOut, Point3d v) {
        fdsOut.print(formatFloat((float) v.x));
        fdsOut.print(" ");
        fdsOut.print(formatFloat((float) v.y));
        fdsOut.print(" ");
        fdsOut.print(formatFloat((float) v.z));
        fdsOut.print(" ");
    }

    /**
     * Texture image and size are filled in only when the surface's material has a diffuse texture;
     * the size is converted to the SI length unit. An equal appearance reuses its index, and a new
     * one gets the current map size, so the first three distinct appearances get 0, 1 and 2.
     */
    private static int getAppearance(IPrimProps props, Map<Appearance, Integer> appearances) {
        Surface surf = (Surface) props.getMaterial();
        Image image = null;
        double width = 0;
        double height = 0;
        if (surf != null && surf.getAppearance() != null) {
            Material material = surf.getAppearance();
            Texture t = material.getAttributes().getTexture(MatChannel.DIFFUSE);
            if (t != null) {
                final Unit lengthUnit = SIUS.getInstance().getLengthUnit();
                image = t.image;
                width = material.getWidth().getValue(lengthUnit);
                height = material.getHeight().getValue(lengthUnit);
            }
        }

        // The primitive's option 2 is read as the one-sided flag.
        Appearance a = new Appearance(getColor(props), image, width, height, props.testOptions(2));
        Integer index = appearances.get(a);
        if (index == null)
            appearances.put(a, index = appearances.size());
        return index;
    }

    /**
     * Uses the material's diffuse color unless the material has a diffuse texture or no material
     * exists; in those cases the primitive's own color is used.
     */
    private static Color getColor(IPrimProps a) {
        if (a.getMaterial() != null && a.getMaterial().getAttributes().getTexture(MatChannel.DIFFUSE) == null) {
            Color col = a.getMaterial().getAttributes().getColor(MatChannel.DIFFUSE);
            assert col != null;
            return col;
        }
        assert a.getColor() != null;
        return a.getColor();
    }

    /**
     * Locale.US forces '.' as the decimal separator under any default locale, and %f gives six
     * decimals.
     */
    private static String formatFloat(float f) {
        return String.format(Locale.US, "%f", f);
    }

    private static String formatDbl(double d) {
        return String.format(Locale.US, "%f", d);
    }

    /**
     * Value key for deduplicating appearances. equals compares width, height, color, the image via
     * pseudoEquals and the one-sided flag, and hashCode combines the same five fields.
     */
    private static class Appearance {
        public final Color d_color;
        public final Image d_image;
        public final double d_width;
        public final double d_height;
        public final boolean d_oneSided;

        public Appearance(Color color, Image image, double width, double height, boolean one_sided) {
            this.d_image = image;
            this.d_width = width;
            this.d_height = height;
            this.d_color = color;
            this.d_oneSided = one_sided;
        }

        @Override
        public int hashCode() {
            return 0x223fa3b ^ (((d_image != null) ? d_image.pseudoHashCode() : 0) +
                    theUtil.hashCode(d_width) + theUtil.hashCode(d_height) + theUtil.hashCode(d_color) + theUtil.hashCode(d_oneSided));
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof Appearance))
                return false;
            Appearance other = (Appearance) o;

            return d_width == other.d_width && d_height == other.d_height && theUtil.equal(other.d_color, d_color)
                    && pseudoEquals(other.d_image, d_image) && d_oneSided == other.d_oneSided;
        }

        /**
         * A null image matches only another null image.
         */
        private static boolean pseudoEquals(Image a, Image b) {
            if (a == null) {
                return b == null;
            }
            if (b != null)
                return a.pseudoEquals(b);
            return false;
        }

        @Override
        public String toString() {
            String texture_file = (d_image != null) ? d_image.getFilename() : "";
            String color_str = (d_color != null) ? String.format("r=%d,g=%d,b=%d,a=%d", d_color.getRed(), d_color.getGreen(), d_color.getBlue(), d_color.getAlpha()) : "";
            return String.format("Appearance[%s,%s,%b]", texture_file, color_str, d_oneSided);
        }
    }

    /**
     * Pairs an output polygon with the index of its appearance.
     */
    private static class PolyInfo {
        public final IPolygon poly;
        public final int appearanceIx;

        public PolyInfo(IPolygon p, int appearanceIx) {
            poly = p;
            this.appearanceIx = appearanceIx;
        }
    }
}
