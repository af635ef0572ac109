// Replacement of the maker's geometry library: a single face, line or point.
package thunderheadeng.geometry.objs;

public interface IPrimitive extends IGeom {
}
