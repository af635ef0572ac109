package eltabex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the header EltaBexObjectOutputStream writes (format code, version int, version string);
 * objects then read as from any ObjectInputStream.
 */
public class EltaBexObjectInputStream extends ObjectInputStream {
    public static final int FORMAT_CODE = 0xEB;

    public EltaBexObjectInputStream(InputStream inStream) throws IOException {
        super(inStream);
        if (read() != FORMAT_CODE)
            throw new IOException("Not an EltaBex model file.");
        readInt(); // version
        try {
            readObject(); // version string
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Bad model file header.", e);
        }
    }
}
