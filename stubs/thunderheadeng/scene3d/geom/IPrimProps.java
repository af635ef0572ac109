// Replacement of the maker's scene type: the display properties of one primitive.
package thunderheadeng.scene3d.geom;

import java.awt.Color;

import thunderheadeng.util.theUtil;

public interface IPrimProps extends java.io.Serializable {
    Color getColor();

    /** The same props with another colour. */
    IPrimProps setColor(Color c);

    /** The material, or null when only the colour applies. */
    IMaterial getMaterial();

    int getOptions();

    /** True when all the given option bits are set. */
    boolean testOptions(int options);

    /** The same props with these option bits. */
    IPrimProps setOptions(int options);

    /** Props of a face; compared by value. */
    public static class Face implements IPrimProps {
        private final Color d_color;
        private final IMaterial d_material;
        private final int d_options;

        public Face(Color color, IMaterial material, int options) {
            d_color = color;
            d_material = material;
            d_options = options;
        }

        public Color getColor() {
            return d_color;
        }

        public IPrimProps setColor(Color c) {
            return new Face(c, d_material, d_options);
        }

        public IMaterial getMaterial() {
            return d_material;
        }

        public int getOptions() {
            return d_options;
        }

        public boolean testOptions(int options) {
            return (d_options & options) == options;
        }

        public IPrimProps setOptions(int options) {
            return new Face(d_color, d_material, options);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Face)) return false;
            Face f = (Face) o;
            return theUtil.equal(d_color, f.d_color) && theUtil.equal(d_material, f.d_material)
                    && d_options == f.d_options;
        }

        @Override
        public int hashCode() {
            return (theUtil.hashCode(d_color) * 31 + theUtil.hashCode(d_material)) * 31 + d_options;
        }
    }
}
