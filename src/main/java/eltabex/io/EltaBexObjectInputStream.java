package eltabex.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads the header EltaBexObjectOutputStream writes (format code, version int, version string);
 * objects then read as from any ObjectInputStream, but for the classes of older builds kept in
 * eltabex.legacy.
 */
public class EltaBexObjectInputStream extends ObjectInputStream {
    /**
     * This is the first data byte after the serialization stream header; any other byte there
     * rejects the file.
     */
    public static final int FORMAT_CODE = 0xEB;

    /** Keeps the build number the container stamps, the int that follows the container's class. */
    private static class BuildTap extends FilterInputStream {
        /** Bytes read since the container's class; -1 before it. */
        int d_count = -1;
        int d_build;

        BuildTap(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) seen(b);
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            for (int i = 0; i < n; i++)
                seen(b[off + i] & 0xFF);
            return n;
        }

        /** The class ends with its annotation's end mark and no superclass; the build is next. */
        private void seen(int b) {
            // Only the six bytes after the container's class count: two marks, then the four bytes
            // of the build, high byte first.
            if (d_count < 0 || d_count >= 6) return;
            // Example: the bytes 0x78 (end of annotation), 0x70 (null superclass), then 00 00 00
            // 4E give a build of 78.
            if (d_count++ >= 2) d_build = d_build << 8 | b;
        }
    }

    private final BuildTap d_tap;

    public EltaBexObjectInputStream(InputStream inStream) throws IOException {
        // The tap sits under the object stream, so it sees every byte pulled, header included;
        // counting starts only at the container's class.
        this(new BuildTap(inStream));
    }

    private EltaBexObjectInputStream(BuildTap tap) throws IOException {
        super(tap);
        d_tap = tap;
        // super has already read the serialization stream header, so a file that is not a model
        // fails here, before any object is read.
        if (read() != FORMAT_CODE)
            throw new IOException("Not an EltaBex model file.");
        // The version is only skipped; nothing here depends on its value.
        readInt(); // version
        try {
            readObject(); // version string
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Bad model file header.", e);
        }
    }

    /** The build number of the container read, which comes before the objects it holds. */
    public int getBuild() {
        // Stays 0 until the container's build has been read, so a class resolved before then binds
        // as build 0, to v76.
        return d_tap.d_build;
    }

    /**
     * Builds 76 and 78 wrote their vents under the current names (eltabex.domain.geom.Vent, its
     * VentGeom, FireSpread). A class of this program that is missing, or has another UID than the
     * stream's, is bound to the legacy class of the file's build: eltabex.legacy.v76 before build
     * 78, else eltabex.legacy.v78. All of a file's vent objects so bind to one release, and a
     * VentGeom whose UID is another release's is refused.
     */
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        // Counting starts here: the build follows this descriptor's end mark and its null
        // superclass.
        if (name.equals(PyroDataContainer.class.getName())) d_tap.d_count = 0;
        Class<?> cl = null;
        try {
            cl = super.resolveClass(desc);
        } catch (ClassNotFoundException e) {
            // Only classes of this program may fall back to a legacy class; any other missing
            // class fails as usual.
            if (!name.startsWith("eltabex.")) throw e;
        }
        ObjectStreamClass local = cl == null ? null : ObjectStreamClass.lookup(cl);
        // A class whose UID matches the stream's is used as it is, with no legacy lookup.
        if (name.startsWith("eltabex.") && (local == null || local.getSerialVersionUID() != desc.getSerialVersionUID())) {
            // Example: eltabex.domain.geom.Vent in a build 77 file becomes
            // eltabex.legacy.v76.domain.geom.Vent.
            String legacy = "eltabex.legacy.v" + (getBuild() < 78 ? 76 : 78) + name.substring("eltabex".length());
            try {
                return Class.forName(legacy, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                // With no legacy class, a present class of another UID is returned, and
                // ObjectInputStream then refuses it with InvalidClassException.
                if (cl == null) throw e;
            }
        }
        return cl;
    }
}
