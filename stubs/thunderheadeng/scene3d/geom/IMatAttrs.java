// Replacement of the maker's scene type: the colours and textures of a material by channel.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

public interface IMatAttrs {
    Color getColor(MatChannel ch);

    /** The channel's texture, or null. */
    Texture getTexture(MatChannel ch);
}
