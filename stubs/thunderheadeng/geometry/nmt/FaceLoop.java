// Replacement of the maker's geometry library: a closed ring of edge uses bounding a face.
package thunderheadeng.geometry.nmt;

import java.util.ArrayList;
import java.util.List;

public class FaceLoop {
    public final List<EdgeUse> edges = new ArrayList<>();
}
