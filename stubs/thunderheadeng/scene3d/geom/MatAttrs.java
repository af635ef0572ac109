// Replacement of the maker's scene type: material attributes of one colour and an optional
// diffuse texture.
package thunderheadeng.scene3d.geom;

import java.awt.Color;
import java.io.Serializable;

public class MatAttrs implements IMatAttrs, Serializable {
    private static final long serialVersionUID = 1L;

    private final Color d_color;
    private final Texture d_texture;

    public MatAttrs(Color color, Texture diffuse) {
        d_color = color;
        d_texture = diffuse;
    }

    public Color getColor(MatChannel ch) {
        return d_color;
    }

    public Texture getTexture(MatChannel ch) {
        return ch == MatChannel.DIFFUSE ? d_texture : null;
    }
}
