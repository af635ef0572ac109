/*
 * A serializable holder for a collection of domain objects, the text of unprocessed records and a
 * build number. isCurrentVersion reports whether the stored build number equals 86, the value the
 * two shorter constructors supply.
 */
package eltabex.io;

import java.io.Serializable;
import java.util.Collection;

import eltabex.domain.IPyroObject;

public class PyroDataContainer implements Serializable {
    static final long serialVersionUID = 1;

    private final Collection<? extends IPyroObject> d_objects;
    private final String d_unprocessed;
    private final int d_serialVersion;

    public PyroDataContainer(Collection<? extends IPyroObject> objects) {
        this(objects, "");
    }

    public PyroDataContainer(Collection<? extends IPyroObject> objects, String unprocessedRecords) {
        this(objects, unprocessedRecords, 86);
    }

    /**
     * A container built with any other build number, or read back from a stream that stored a
     * different value, reports false from isCurrentVersion.
     */
    public PyroDataContainer(Collection<? extends IPyroObject> objects, String unprocessedRecords, int buildNumber) {
        d_objects = objects;
        d_unprocessed = unprocessedRecords;
        d_serialVersion = buildNumber;
    }

    public Collection<? extends IPyroObject> getObjects() {
        return d_objects;
    }

    public String getUnprocessedRecords() {
        return d_unprocessed;
    }

    public boolean isCurrentVersion() {
        return d_serialVersion == 86;
    }
}
