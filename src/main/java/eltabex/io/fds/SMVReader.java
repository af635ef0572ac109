package eltabex.io.fds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import thunderheadeng.geometry.AABox;

/**
 * Reads the mesh boxes of a Smokeview SMV file: the line after each PDIM keyword holds
 * xmin xmax ymin ymax zmin zmax (and more values this reader does not need).
 */
public class SMVReader {
    public static class SMVInfo {
        public final List<MeshInfo> meshes = new ArrayList<>();
    }

    public static class MeshInfo {
        public final AABox bounds;

        MeshInfo(AABox bounds) {
            this.bounds = bounds;
        }
    }

    public SMVInfo read(InputStream is) throws IOException {
        SMVInfo info = new SMVInfo();
        BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
        for (String line; (line = in.readLine()) != null;) {
            // Only a line that is exactly PDIM after trimming starts a mesh.
            if (!line.trim().equals("PDIM")) continue;
            String next = in.readLine();
            if (next == null) throw new IOException("PDIM without values");
            String[] v = next.trim().split("\\s+");
            if (v.length < 6) throw new IOException("PDIM: " + next);
            double[] d = new double[6];
            // A non-number here propagates as NumberFormatException, not IOException.
            for (int i = 0; i < 6; i++) d[i] = Double.parseDouble(v[i]);
            // Reorders the file's min-max pairs into the three minimums, then the three maximums.
            info.meshes.add(new MeshInfo(new AABox(d[0], d[2], d[4], d[1], d[3], d[5])));
        }
        return info;
    }
}
