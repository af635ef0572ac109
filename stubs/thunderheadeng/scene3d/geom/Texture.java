// Replacement of the maker's scene type: a texture image.
package thunderheadeng.scene3d.geom;

import java.io.Serializable;

import thunderheadeng.image.Image;

public class Texture implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Image image;

    public Texture(Image image) {
        this.image = image;
    }
}
