// Replacement of the maker's geometry library: a geometry standing for another one.
package thunderheadeng.geometry.objs;

public interface IProxyGeom extends IGeom {
    IGeom getBase();
}
