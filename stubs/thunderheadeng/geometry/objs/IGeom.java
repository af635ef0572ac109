// Replacement of the maker's geometry and scene library type.
package thunderheadeng.geometry.objs;

public interface IGeom {
}
