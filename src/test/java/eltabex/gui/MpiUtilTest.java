/*
 * Runs MPI password registration through a script that wraps stubs/mpiexec, answering its dialogs
 * from a background thread. The answerer moves through three steps in a fixed order, each matched
 * by dialog title, and records the user name and error text it sees. The test then checks those
 * records and that the credentials file in the script's state folder begins with the user.
 */
package eltabex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import thunderheadeng.gui.guiTextField;

public class MpiUtilTest {
    @Rule
    public TemporaryFolder d_tmp = new TemporaryFolder();

    /** A blank password is refused and asked again; a real one is registered and validates. */
    @Test
    public void registersAfterBlankPassword() throws Exception {
        File state = new File(d_tmp.getRoot(), "state");
        File exe = new File(d_tmp.getRoot(), "mpiexec");
        // The wrapper points the script at this test's state folder and passes all arguments
        // through.
        Files.writeString(exe.toPath(), "#!/bin/bash\nMPIEXEC_STATE='" + state + "' exec '"
                + new File("stubs/mpiexec").getAbsolutePath() + "' \"$@\"\n");
        exe.setExecutable(true);
        String whoami = new String(new ProcessBuilder(exe.getPath(), "-whoami").start().getInputStream()
                .readAllBytes()).trim();
        String host = whoami.substring(0, whoami.indexOf('\\'));
        String user = host.toUpperCase() + whoami.substring(host.length());

        List<String> seen = new ArrayList<>();
        Thread answerer = new Thread(() -> {
            String[] passwords = { "", "s3cret" };
            int step = 0;
            // Step 0 fills the blank password, step 1 reads the error, step 2 fills passwords[1];
            // step / 2 picks index 0 and then 1.
            while (step < 3) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    JDialog dlg = (JDialog) w;
                    List<Component> all = new ArrayList<>();
                    collect(dlg, all);
                    // The step checks stop the answerer from handling a dialog out of turn, such
                    // as a password prompt while the error is expected.
                    if ("Enter Password".equals(dlg.getTitle()) && step != 1) {
                        String pw = passwords[step / 2];
                        for (Component c : all) {
                            if (c instanceof guiTextField) seen.add(((guiTextField) c).getText());
                            if (c instanceof JPasswordField) ((JPasswordField) c).setText(pw);
                        }
                    } else if ("Authorization Error".equals(dlg.getTitle()) && step == 1) {
                        for (Component c : all)
                            if (c instanceof JOptionPane) seen.add((String) ((JOptionPane) c).getMessage());
                    } else {
                        continue;
                    }
                    // Advancing before the queued OK click makes the next poll look for the
                    // following dialog.
                    step++;
                    for (Component c : all) {
                        if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals("OK"))
                            SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                    }
                    // At most one dialog is handled per poll, then the thread sleeps 100 ms.
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();

        // mpiAuth blocks in its modal dialogs while the answerer clicks through them.
        assertTrue(MpiUtil.mpiAuth(null, exe));
        assertEquals(List.of(user, "MPI requires a non-blank password.", user), seen);
        assertTrue(Files.readString(new File(state, "credentials").toPath()).startsWith(user + "\n"));
    }

    /**
     * Lists every descendant depth-first, parents before their children.
     */
    private static void collect(Container c, List<Component> out) {
        for (Component child : c.getComponents()) {
            out.add(child);
            if (child instanceof Container) collect((Container) child, out);
        }
    }
}
