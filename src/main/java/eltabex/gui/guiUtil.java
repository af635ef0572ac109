package eltabex.gui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import eltabex.EltaBex;

public final class guiUtil {
    private guiUtil() {
    }

    /** The named 16 pixel icon; the art is missing, so each is a blank placeholder. */
    public static Icon loadTeciIcon(String name) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
    }

    /** Shows an error on the event thread: the message and the cause's own message. */
    public static void showError(EltaBex app, String title, String msg, Throwable cause) {
        // The stack trace is printed on the calling thread; only the dialog waits for the event
        // thread.
        cause.printStackTrace();
        // When the cause has no message, only msg is shown.
        String text = cause.getLocalizedMessage() == null ? msg : msg + "\n" + cause.getLocalizedMessage();
        // invokeLater lets this be called from any thread; the call returns before the dialog
        // shows.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(app.getActiveFrame(), text, title, JOptionPane.ERROR_MESSAGE));
    }
}
