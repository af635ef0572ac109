// Replacement of the maker's scene type: options a view passes when it asks for display geometry.
package thunderheadeng.scene3d.geom;

public interface IDisplayProps {
}
