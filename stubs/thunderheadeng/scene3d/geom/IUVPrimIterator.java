// Replacement of the maker's scene type: walks texture coordinates primitive by primitive.
package thunderheadeng.scene3d.geom;

public interface IUVPrimIterator {
    IUVPrim next();

    void skip(int n);
}
