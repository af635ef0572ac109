package eltabex.io.fds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import eltabex.Intl;
import eltabex.domain.view.View;
import thunderheadeng.geometry.AABox;
import thunderheadeng.util.WarningReport;

/**
 * Reads the named viewpoints of a Smokeview INI file as views. Block layout, as Smokeview's
 * readini.c reads it (one line each):
 * <pre>
 * VIEWPOINT5 | VIEWPOINT6
 * rotation_type rotation_index view_id [xyzmaxdiff xmin ymin zmin]
 * eyex eyey eyez zoom zoomindex
 * view_angle azimuth elevation projection_type
 * xcen ycen zcen                          (rotation centre)
 * az elev                                 (scene rotation, degrees)
 * quat_defined qw qx qy qz                (VIEWPOINT6 only)
 * four lines of four values               (a matrix this reader skips)
 * clip_mode and six clip flags
 * clip xmin ymin zmin xmax ymax zmax
 * name
 * </pre>
 * Positions are scaled, (xyz - xbar0) / xyzmaxdiff, by the block's own xyzmaxdiff and minimum
 * when it holds them, else by the mesh bounds. Smokeview looks from the eye along +y with z up
 * (along azimuth + view_angle and elevation for rotation type 1, eye centred) and turns the
 * scene about the centre: by az about z, after elev about x for type 0, and by the quaternion
 * (or az and elev) for type 3. The view undoes that turn on the camera instead.
 */
public class INIReader {
    /** How many numbers each line after the keyword must hold; the name line follows. */
    private static final int[] s_counts5 = {3, 3, 3, 3, 2, 4, 4, 4, 4, 7, 6};
    /**
     * Like s_counts5 with the five-number quaternion line inserted at index 5; each count is a
     * minimum.
     */
    private static final int[] s_counts6 = {3, 3, 3, 3, 2, 5, 4, 4, 4, 4, 7, 6};

    private final Point3d d_origin;
    private final double d_scale;
    private final WarningReport d_warnings = new WarningReport();

    /** The model bounds stand in when the mesh bounds are empty. */
    public INIReader(AABox modelBounds, AABox meshBounds) {
        AABox b = meshBounds.isValid() ? meshBounds : modelBounds;
        d_origin = new Point3d(b.getMinX(), b.getMinY(), b.getMinZ());
        // The largest extent; a 10 × 4 × 3 box gives 10.
        d_scale = Math.max(b.getMaxX() - b.getMinX(), Math.max(b.getMaxY() - b.getMinY(), b.getMaxZ() - b.getMinZ()));
    }

    public Collection<Object> read(InputStream is) throws IOException {
        List<String> lines = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1)).lines()
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String key = lines.get(i).trim();
            // Indented keywords count, but case must match exactly.
            if (!key.equals("VIEWPOINT5") && !key.equals("VIEWPOINT6")) continue;
            int[] counts = key.equals("VIEWPOINT6") ? s_counts6 : s_counts5;
            double[][] v = new double[counts.length][];
            int j = 0;
            while (j < counts.length && (v[j] = numbers(lines, i + 1 + j, counts[j])) != null) j++;
            // Also fails when the numbers end the file and no name line follows; the warning gives
            // the 1-based failing line.
            if (j < counts.length || i + 1 + j >= lines.size()) {
                // The scan goes on after the keyword, so a following block is still found.
                d_warnings.add(String.format(Intl.intl("%s block at line %d: line %d is missing or malformed."),
                        key, i + 1, i + 2 + j));
                continue;
            }
            out.add(view(lines.get(i + 1 + j).trim(), v, counts == s_counts6));
            // Leaves i on the name line; the loop's increment moves past it.
            i += j + 1;
        }
        return out;
    }

    /** The blocks that could not be read, each with its line. */
    public WarningReport getWarnings() {
        return d_warnings;
    }

    /** The leading numbers of line i, or null when it has fewer than n. */
    private static double[] numbers(List<String> lines, int i, int n) {
        if (i >= lines.size()) return null;
        String[] tok = lines.get(i).trim().split("\\s+");
        double[] d = new double[tok.length];
        int k = 0;
        try {
            // Parsing stops at the first non-number; later entries stay 0, and the array is as
            // long as the token count.
            for (; k < tok.length; k++) d[k] = Double.parseDouble(tok[k]);
        } catch (NumberFormatException e) {
            // the numbers end here
        }
        return k < n ? null : d;
    }

    private View view(String name, double[][] v, boolean v6) {
        int type = (int) v[0][0];
        double az = Math.toRadians(v[4][0]), elev = Math.toRadians(v[4][1]);
        Matrix3d rot = new Matrix3d();
        if (type == 3) {
            Quat4d q = new Quat4d();
            // Only a quat_defined of exactly 1 uses the file's quaternion; the file gives w first,
            // Quat4d.set takes it last.
            if (v6 && v[5][0] == 1) {
                q.set(v[5][2], v[5][3], v[5][4], v[5][1]);
            } else {
                q.set(new AxisAngle4d(0, 0, 1, az));
                Quat4d e = new Quat4d();
                // The elevation axis is the x axis turned by az about z.
                e.set(new AxisAngle4d(Math.cos(az), Math.sin(az), 0, elev));
                q.mul(e);
            }
            // Needed so rot is a pure rotation even when the file's quaternion is not unit length.
            q.normalize();
            rot.set(q);
        } else {
            // Every type but 3 gets the az turn; types other than 0 get no elevation turn.
            rot.rotZ(az);
            if (type == 0) {
                Matrix3d x = new Matrix3d();
                x.rotX(elev);
                // rot = x · rot, so the elevation turn comes after the az turn.
                rot.mul(x, rot);
            }
        }
        // At dir 0 and el 0 the look is +y; a positive dir turns it toward +x.
        double dir = Math.toRadians(v[2][1] + v[2][0]), el = Math.toRadians(v[2][2]);
        Vector3d look = type == 1 ? new Vector3d(Math.sin(dir) * Math.cos(el), Math.cos(dir) * Math.cos(el), Math.sin(el))
                : new Vector3d(0, 1, 0);
        Vector3d up = new Vector3d(0, 0, 1);
        Point3d eye = new Point3d(v[1]), cen = new Point3d(v[3]);
        // The scene turns by rot about the centre, so the camera turns by its inverse.
        rot.transpose();
        eye.sub(cen);
        rot.transform(eye);
        eye.add(cen);
        rot.transform(look);
        rot.transform(up);
        // The block's own scale applies only with seven values on its first line and a positive
        // xyzmaxdiff.
        boolean own = v[0].length >= 7 && v[0][3] > 0;
        double s = own ? v[0][3] : d_scale;
        Point3d origin = own ? new Point3d(v[0][4], v[0][5], v[0][6]) : d_origin;
        // Undoes (xyz - xbar0) / xyzmaxdiff: a scaled 0.5 with s 10 and origin 2 gives 7.
        eye.scaleAdd(s, origin);
        cen.scaleAdd(s, origin);
        double dist = eye.distance(cen);
        Point3d target = new Point3d();
        // The target lies one eye-to-centre distance along the look; an eye on the centre uses s
        // so the target still differs from the eye.
        target.scaleAdd(dist > 0 ? dist : s, look, eye);
        return new View(name, eye, target, up);
    }
}
