// Replacement of the maker's scene type: the channels of a material.
package thunderheadeng.scene3d.geom;

public enum MatChannel {
    DIFFUSE
}
