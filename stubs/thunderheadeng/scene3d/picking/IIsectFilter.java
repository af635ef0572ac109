// Replacement of the maker's scene type: decides which objects a pick may hit.
package thunderheadeng.scene3d.picking;

public interface IIsectFilter {
    boolean acceptPickObject(Object obj);
}
