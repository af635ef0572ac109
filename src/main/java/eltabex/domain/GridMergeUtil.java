package eltabex.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import eltabex.domain.geom.Vent;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.nmt.Model;
import thunderheadeng.geometry.objs.AARectangle;

/**
 * The outer boundary of the union of meshes, split by mesh. Where meshes touch they share no
 * boundary, and the rectangles of vents lying on the boundary are cut out of it: there the vent's
 * own surface replaces the mesh boundary (a visible vent is drawn as its own face, while open,
 * mirror and periodic vents leave the boundary open).
 */
public class GridMergeUtil {
    /** The boundary faces of one mesh. */
    public static class BoundaryInfo {
        public final List<Face> faces = new ArrayList<Face>();
    }

    /**
     * A LinkedHashMap keeps the meshes in the order given.
     */
    public final Map<Grid, BoundaryInfo> faces = new LinkedHashMap<Grid, BoundaryInfo>();

    /**
     * Each mesh's six box faces go into one face model with the mesh's index as group, each vent
     * on a mesh's box with a group past the meshes. Overlapping faces merge and carry both groups,
     * so a face kept for a mesh carries its group alone; it faces out of the mesh.
     */
    public static GridMergeUtil mergeGrids(Collection<Grid> grids, Collection<Vent> vents) {
        List<Grid> gl = new ArrayList<Grid>(grids);
        Model model = new Model();
        for (int g = 0; g < gl.size(); g++) {
            AABox b = gl.get(g).getBounds();
            double[] min = { b.getMinX(), b.getMinY(), b.getMinZ() };
            double[] max = { b.getMaxX(), b.getMaxY(), b.getMaxZ() };
            for (int axis = 0; axis < 3; axis++) {
                AARectangle lo = rect(axis, min[axis], min, max), hi = rect(axis, max[axis], min, max);
                // A rectangle's points run counterclockwise seen from +axis.
                addFace(model, g, hi, false);
                // Reversed so the low side faces -axis, out of the mesh like the high side.
                addFace(model, g, lo, true);
            }
        }
        // Vent groups start at the mesh count, so they never equal a mesh index; e.g. three meshes
        // give vents groups 3, 4, and so on.
        int group = gl.size();
        for (Vent v : vents) {
            // Every vent's geometry must be an AARectangle.
            AARectangle r = (AARectangle) v.getGeom();
            for (Grid g : gl) {
                AABox b = g.getBounds();
                double lo = r.d_plane == 0 ? b.getMinX() : r.d_plane == 1 ? b.getMinY() : b.getMinZ();
                double hi = r.d_plane == 0 ? b.getMaxX() : r.d_plane == 1 ? b.getMaxY() : b.getMaxZ();
                // Only the plane coordinate is compared, within 1e-6. The first mesh matched takes
                // the vent, so a vent on a face shared by two meshes is added once.
                if (Math.abs(r.d_planeVal - lo) < 1e-6 || Math.abs(r.d_planeVal - hi) < 1e-6) {
                    addFace(model, group++, r, false);
                    break;
                }
            }
        }

        GridMergeUtil out = new GridMergeUtil();
        for (int g = 0; g < gl.size(); g++) {
            BoundaryInfo info = new BoundaryInfo();
            for (Face f : model.getFaces(g))
                if (f.groups.length == 1)
                    info.faces.add(f);
            out.faces.put(gl.get(g), info);
        }
        return out;
    }

    /** The box side on the plane axis = val; the other two axes in order span it. */
    private static AARectangle rect(int axis, double val, double[] min, double[] max) {
        // Axis 0 spans y then z, axis 1 spans x then z, axis 2 spans x then y.
        int u = axis == 0 ? 1 : 0, w = axis == 2 ? 1 : 2;
        return new AARectangle(axis, val, min[u], min[w], max[u], max[w]);
    }

    private static void addFace(Model model, int group, AARectangle r, boolean back) {
        Point3d[] pts = new Point3d[4];
        for (int i = 0; i < 4; i++)
            pts[back ? 3 - i : i] = r.getPoint(0, i);
        model.addPolygonFace(group, new Plane3d(pts), pts);
    }
}
