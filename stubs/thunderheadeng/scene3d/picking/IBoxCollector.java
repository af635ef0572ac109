// Replacement of the maker's scene type: collects the objects a pick box meets.
package thunderheadeng.scene3d.picking;

public interface IBoxCollector {
    void add(Object obj);
}
