// Replacement of the maker's geometry and scene library type.
package thunderheadeng.scene3d.geom;

public interface IPropsSrc {
}
