/*
 * An object stream that writes a fixed header (a format code, an integer version and a version
 * string) as soon as it is built, before any caller data. It also holds a property set that
 * callers can read and write during serialization; those properties stay in memory and are never
 * written to the stream.
 */
package eltabex.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;

public class EltaBexObjectOutputStream extends ObjectOutputStream implements IPropertySet {
    /**
     * Backs set, remove and get; only set is marked as an interface override.
     */
    private final PropertySet d_props = new PropertySet();

    public EltaBexObjectOutputStream(OutputStream outStream) throws IOException {
        super(outStream);
        // The format code is shared with EltaBexObjectInputStream; the input side expects this
        // header in this order.
        write(EltaBexObjectInputStream.FORMAT_CODE);
        writeInt(13); // version
        writeObject("2015.4.1214");
    }

    @Override
    public <T> void set(Prop<T> k, T v) {
        d_props.set(k, v);
    }

    public <T> void remove(Prop<T> key) {
        d_props.remove(key);
    }

    public <T> T get(Prop<T> k) {
        return d_props.get(k);
    }
}
