/*
 * Loads the triangles of an STL file as meshes. read() treats the data as binary when its length
 * matches the triangle count, and otherwise as ASCII lines. Either way it collects three points
 * per triangle for each solid and passes them to addSolid. addSolid transforms the points, welds
 * them through a spatial hash grid and appends a Mesh. Calling read() again appends more meshes
 * and keeps the first name.
 */
package eltabex.io;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;

/**
 * Reads an ASCII or binary STL file. Each solid becomes one mesh whose vertices closer than the
 * weld tolerance are merged; triangles the merging makes degenerate are dropped.
 */
public class STLReader {
    public static class Options {
        private final Matrix4d d_transform;
        private final double d_weldTol;

        /** transform (null for none) moves the points; weldTol is in the transformed units. */
        public Options(Matrix4d transform, double weldTol) {
            d_transform = transform;
            d_weldTol = weldTol;
        }
    }

    private final File d_file;
    private final Options d_options;
    private final List<IGeom> d_geom = new ArrayList<>();
    private String d_name = null;

    public STLReader(File file, Options options) {
        d_file = file;
        d_options = options;
    }

    public void read() throws IOException {
        byte[] data = Files.readAllBytes(d_file.toPath());
        // The binary triangle count and floats are little-endian.
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // A binary file's length follows from its triangle count; its header may start with "solid" too.
        if (data.length >= 84 && data.length == 84 + 50 * (buf.getInt(80) & 0xffffffffL)) {
            List<Point3d> pts = new ArrayList<>();
            // Each 50-byte record holds a 12-byte normal (skipped), three 12-byte vertices at
            // offsets 12, 24 and 36, and 2 trailing bytes.
            for (int t = 84; t < data.length; t += 50)
                for (int k = 12; k < 48; k += 12)
                    pts.add(new Point3d(buf.getFloat(t + k), buf.getFloat(t + k + 4), buf.getFloat(t + k + 8)));
            addSolid(pts);
            return;
        }
        // ISO-8859-1 maps every byte to one char, so no input fails to decode; lines may end in
        // CRLF, LF or CR.
        String[] lines = new String(data, StandardCharsets.ISO_8859_1).split("\\r?\\n|\\r");
        List<Point3d> pts = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // A blank line gives tok[0] as "", which matches no keyword.
            String[] tok = line.split("\\s+");
            if (tok[0].equalsIgnoreCase("solid")) {
                pts = new ArrayList<>();
                // The line starts with the five letters of "solid", so substring(5) is its
                // remainder.
                if (d_name == null) d_name = line.substring(5).trim();
            } else if (tok[0].equalsIgnoreCase("vertex") && pts != null) {
                try {
                    // A vertex line with fewer than three numbers throws an index exception, which
                    // is reported here with the file and line.
                    pts.add(new Point3d(Double.parseDouble(tok[1]), Double.parseDouble(tok[2]), Double.parseDouble(tok[3])));
                } catch (RuntimeException e) {
                    throw new IOException(String.format("%s:%d: %s", d_file.getName(), i + 1, line), e);
                }
            } else if (tok[0].equalsIgnoreCase("endsolid") && pts != null) {
                addSolid(pts);
                pts = null;
            }
        }
        // A solid with no endsolid is still kept.
        if (pts != null) addSolid(pts);
    }

    /** Welds the points (three a triangle) and keeps the mesh when a triangle is left. */
    private void addSolid(List<Point3d> pts) {
        // Using the tolerance as the cell size puts any point within tol of p in p's cell or a
        // neighbour. With tol 0 a cell of 1 is used, and only equal points merge.
        double tol = d_options.d_weldTol, cell = tol > 0 ? tol : 1;
        Map<Long, List<Integer>> grid = new HashMap<>();
        List<Point3d> verts = new ArrayList<>();
        List<Integer> idx = new ArrayList<>();
        // One or two leftover points at the end are ignored.
        for (int t = 0; t + 2 < pts.size(); t += 3) {
            int[] tri = new int[3];
            for (int k = 0; k < 3; k++) {
                Point3d p = new Point3d(pts.get(t + k));
                if (d_options.d_transform != null) d_options.d_transform.transform(p);
                // For example, with tol 0.01, x = 0.025 falls in cell 2.
                long cx = (long) Math.floor(p.x / cell), cy = (long) Math.floor(p.y / cell), cz = (long) Math.floor(p.z / cell);
                tri[k] = -1;
                // The first vertex found within tol is reused, and the loops stop once it is set.
                for (long dx = -1; dx <= 1 && tri[k] < 0; dx++)
                    for (long dy = -1; dy <= 1 && tri[k] < 0; dy++)
                        for (long dz = -1; dz <= 1 && tri[k] < 0; dz++)
                            for (int v : grid.getOrDefault(key(cx + dx, cy + dy, cz + dz), List.of()))
                                if (verts.get(v).distance(p) <= tol) { tri[k] = v; break; }
                if (tri[k] < 0) {
                    tri[k] = verts.size();
                    verts.add(p);
                    grid.computeIfAbsent(key(cx, cy, cz), c -> new ArrayList<>()).add(tri[k]);
                }
            }
            // Welding can fold two corners onto one vertex; such triangles are dropped.
            if (tri[0] != tri[1] && tri[1] != tri[2] && tri[0] != tri[2])
                for (int v : tri) idx.add(v);
        }
        // A solid whose triangles were all dropped adds no mesh.
        if (idx.isEmpty()) return;
        // Only the vertices the kept triangles use go into the mesh.
        int[] map = new int[verts.size()], indices = new int[idx.size()];
        Arrays.fill(map, -1);
        List<Point3d> used = new ArrayList<>();
        for (int i = 0; i < indices.length; i++) {
            int v = idx.get(i);
            if (map[v] < 0) { map[v] = used.size(); used.add(verts.get(v)); }
            indices[i] = map[v];
        }
        d_geom.add(new Mesh(used.toArray(new Point3d[0]), indices));
    }

    private static long key(long x, long y, long z) {
        // Different cells may share a key; that only adds candidates, because the distance is
        // checked.
        return (x * 73856093L) ^ (y * 19349663L) ^ (z * 83492791L);
    }

    /** The first solid's name, "" when it has none. */
    public String getName() {
        return d_name == null ? "" : d_name;
    }

    public List<IGeom> getGeometry() {
        return d_geom;
    }
}
