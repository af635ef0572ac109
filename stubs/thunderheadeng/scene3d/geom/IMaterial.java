// Replacement of the maker's scene type: a material that gives a face its appearance.
package thunderheadeng.scene3d.geom;

public interface IMaterial {
    IMatAttrs getAttributes();
}
