// Stand-in for the maker's wrapper of a native CAD library: a session that ignores every call.
package thunderheadeng.teigha;

import java.awt.Color;

import javax.vecmath.Point3d;

public class ImportSessionStub implements IImportSession {
    public void addMaterial(String name, Color color) {
    }

    public void beginLayer(String name) {
    }

    public void beginObj(String name) {
    }

    public void addFace(Point3d[] pts, int material) {
    }

    public void addLine(Point3d p1, Point3d p2, int material) {
    }

    public void endObj() {
    }

    public void endBlockInsert() {
    }
}
