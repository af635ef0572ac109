// Replacement of the maker's framework type: file choosers with extension filters, and file name helpers.
package thunderheadeng.io;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FilenameManager {
    private File d_dir = new File(System.getProperty("user.dir"));

    /** extensions: pairs of an extension and its description. */
    public File getOpenFile(Component parent, String[] extensions) {
        return getOpenFile(parent, null, extensions);
    }

    public File getOpenFile(Component parent, File initial, String[] extensions) {
        JFileChooser fc = newChooser(initial, extensions);
        return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chosen(fc) : null;
    }

    /** The chosen file, given the first extension when it has none. */
    public File getSaveFile(Component parent, File initial, String[] extensions) {
        JFileChooser fc = newChooser(initial, extensions);
        if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File f = chosen(fc);
        return getExtension(f.getPath()).isEmpty() ? new File(f.getPath() + "." + extensions[0]) : f;
    }

    private JFileChooser newChooser(File initial, String[] extensions) {
        JFileChooser fc = new JFileChooser(initial != null && initial.getParentFile() != null ? initial.getParentFile() : d_dir);
        if (initial != null) fc.setSelectedFile(initial);
        for (int i = 0; i < extensions.length; i += 2)
            fc.addChoosableFileFilter(new FileNameExtensionFilter(extensions[i + 1] + " (*." + extensions[i] + ")", extensions[i]));
        fc.setAcceptAllFileFilterUsed(true);
        return fc;
    }

    private File chosen(JFileChooser fc) {
        File f = fc.getSelectedFile();
        d_dir = f.getParentFile();
        return f;
    }

    /** The extension after the last dot of the file name, without the dot; "" when none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String changeExtension(String path, String ext) {
        String old = getExtension(path);
        String base = old.isEmpty() ? path : path.substring(0, path.length() - old.length() - 1);
        return base + "." + ext;
    }
}
