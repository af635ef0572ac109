// Replacement of the maker's geometry library: a test on an object, such as a bounding box.
package thunderheadeng.geometry.search;

public interface ITest<T> {
    boolean test(T obj);
}
