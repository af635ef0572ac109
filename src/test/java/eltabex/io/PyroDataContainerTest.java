/*
 * Checks the headered object streams: a PyroDataContainer written by EltaBexObjectOutputStream
 * reads back with the same objects, the same unprocessed text and the current version. Opening an
 * EltaBexObjectInputStream on a stream whose first byte is not FORMAT_CODE raises an IOException.
 */
package eltabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;

public class PyroDataContainerTest {
    /**
     * A minimal IPyroObject whose equality and hash depend only on its name, so objects read back
     * compare equal to new ones. Its other members do nothing.
     */
    static class Named implements IPyroObject {
        final String name;
        Named(String name) { this.name = name; }
        @Override public Object clone() { return new Named(name); }
        @Override public boolean equals(Object o) { return o instanceof Named && ((Named) o).name.equals(name); }
        @Override public int hashCode() { return name.hashCode(); }
        @Override public boolean changedEvt(Object... args) { return false; }
        @Override public boolean isEnabled() { return true; }
        @Override public void setEnabled(boolean enabled) { }
        @Override public PyroMod getDomain() { return null; }
        @Override public void setDomain(PyroMod mdl) { }
        @Override public void setDomain(PyroMod mdl, IPyroObject parent) { }
        @Override public IPyroObject getParent() { return null; }
        @Override public Collection<? extends IPyroObject> getMembers() { return new ArrayList<>(); }
    }

    @Test
    public void containerRoundTripsThroughTheHeaderedStreams() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (EltaBexObjectOutputStream out = new EltaBexObjectOutputStream(bytes)) {
            out.writeObject(new PyroDataContainer(new ArrayList<>(List.of(new Named("A"), new Named("B"))), "&TAIL /\n"));
        }
        try (EltaBexObjectInputStream in = new EltaBexObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            PyroDataContainer back = (PyroDataContainer) in.readObject();
            // The objects are copied into an ArrayList so the comparison uses List equality, which
            // also checks their order.
            assertEquals(List.of(new Named("A"), new Named("B")), new ArrayList<>(back.getObjects()));
            assertEquals("&TAIL /\n", back.getUnprocessedRecords());
            assertTrue(back.isCurrentVersion());
        }
    }

    @Test(expected = IOException.class)
    public void streamWithAnotherFirstByteIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A plain ObjectOutputStream writes its own header, then a byte one past FORMAT_CODE and
        // then an int.
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.write(EltaBexObjectInputStream.FORMAT_CODE + 1);
            out.writeInt(13);
        }
        // The constructor alone must raise the expected IOException, so reading never starts.
        new EltaBexObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).close();
    }
}
