package eltabex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Answers the dialogs a test opens. */
public final class Dialogs {
    private Dialogs() {
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs step on the event thread and waits for it, as the program runs its tasks. */
    public static void onEventThread(Step step) throws Exception {
        Exception[] thrown = new Exception[1];
        // invokeAndWait wraps a runnable's throw and can't be called from the event thread, so the
        // step's exception is caught inside and rethrown here unchanged.
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) throw thrown[0];
    }

    /** Runs action on the event thread with the next dialog with the given title that shows; a throw closes it. */
    public static void onDialog(String title, Consumer<JDialog> action) {
        Thread t = new Thread(() -> {
            // Up to 200 polls 50 ms apart, about 10 seconds; if no matching dialog shows by then,
            // the action never runs.
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        // The dialog is found on this poller but the action runs on the event
                        // thread; the poller ends at the first match, so each call answers one
                        // dialog.
                        SwingUtilities.invokeLater(() -> {
                            try {
                                action.accept((JDialog) w);
                            } catch (RuntimeException e) { // a test that breaks closes its dialog, not hangs
                                w.dispose();
                                throw e;
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so a poller still waiting can't keep the test JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** Presses the button with the given text in the next dialog with the given title. */
    public static void pressLater(String title, String button) {
        // A missing button makes find return null, and the resulting NullPointerException disposes
        // the dialog through onDialog's catch.
        onDialog(title, d -> find(d, AbstractButton.class, b -> button.equals(b.getText())).doClick());
    }

    /** The first component of the type inside c that passes the test, or null. */
    public static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first, checking a component before its children, so an outer match wins over a
        // nested one.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k))) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, test);
                if (t != null) return t;
            }
        }
        return null;
    }
}
