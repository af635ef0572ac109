// Replacement of the maker's scene type: gathers the bounds of what a scene shows.
package thunderheadeng.scene3d.nativebuffered;

import thunderheadeng.geometry.AABox;

public class BoundsCalculator {
    private final AABox d_bounds = new AABox();

    public void add(AABox box) {
        d_bounds.add(box);
    }

    /** The union of the boxes added; empty (not valid) when none were. */
    public AABox getBounds() {
        return d_bounds;
    }
}
