// Replacement of the maker's image type: an image read from a file.
package thunderheadeng.image;

import java.io.Serializable;

public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String d_filename;
    private final int d_width;
    private final int d_height;

    public Image(String filename, int width, int height) {
        d_filename = filename;
        d_width = width;
        d_height = height;
    }

    public String getFilename() {
        return d_filename;
    }

    /** Images are taken as the same when they have the same file name and size. */
    public boolean pseudoEquals(Image o) {
        return d_filename.equals(o.d_filename) && d_width == o.d_width && d_height == o.d_height;
    }

    public int pseudoHashCode() {
        return (d_filename.hashCode() * 31 + d_width) * 31 + d_height;
    }
}
