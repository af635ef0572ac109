/*
 * Builds the main window around one open model and routes menu commands to file handling, undo and
 * redo, and the model editors. The constructor sets up the menus and starts with a new empty model
 * through setModel. setModel hooks the model's task manager so that each change to its undo
 * history reruns updateTitle, which renames the Undo and Redo actions, sets the title and
 * refreshes the view. Opening reads a PyroDataContainer into a new PyroMod, and saving writes the
 * model's top-level lists and unprocessed text back. Open, Exit and closing the window all go
 * through promptSaveIfModified first.
 */
package eltabex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import eltabex.domain.appearance.Material;
import eltabex.domain.reaction.Reaction;
import eltabex.domain.reaction.ReactionList;
import eltabex.gui.EditorDlg;
import eltabex.gui.actions.ImportAction;
import eltabex.gui.devices.SmokeLinkModelEditor;
import eltabex.gui.reaction.SetActiveReacDlg;
import eltabex.gui.zones.ZonePnl;
import eltabex.io.EltaBexObjectInputStream;
import eltabex.io.EltaBexObjectOutputStream;
import eltabex.io.GE1File;
import eltabex.io.PyroDataContainer;
import eltabex.mv.ModelView;
import eltabex.unitsystem.SIUS;
import eltabex.unitsystem.UnitSystem;
import eltabex.util.Util;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.image.Image;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.scene3d.geom.MatChannel;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.util.AUndoableTask;

/**
 * The application: one open model and the main window.
 */
public class EltaBex extends Application {
    /**
     * Extension and description pair handed to the file chooser when models are opened and saved.
     */
    private static final String[] MODEL_FILES = { "ebx", Intl.intl("EltaBex Models") };
    /**
     * One static instance, also handed out by getFilenames.
     */
    private static final FilenameManager s_filenames = new FilenameManager();

    private final UnitSystem d_units = SIUS.getInstance();
    private final JFrame d_frame = new JFrame();
    private final ModelView d_view = new ModelView();
    private final JMenu d_fileMenu = new JMenu(Intl.intl("File"));
    private final JMenu d_modelMenu = new JMenu(Intl.intl("Model"));
    /**
     * The lambda reads getMediator at click time, so Undo and Redo always act on the model open
     * then; updateTitle sets their names and enabled state.
     */
    private final Action d_undo = action(Intl.intl("Undo"), e -> getMediator().getTaskManager().undo());
    private final Action d_redo = action(Intl.intl("Redo"), e -> getMediator().getTaskManager().redo());
    /**
     * Replaced as a whole by setModel and set before the constructor returns.
     */
    private PyroMod d_model;
    /**
     * The file the open model was last read from or saved to; null makes Save ask for a name and
     * the title show Untitled.
     */
    private File d_file;
    /**
     * Nesting depth of beginWaitCursor and endWaitCursor calls.
     */
    private int d_waiting;

    public static void main(String[] args) {
        // The application is built on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> new EltaBex().getMainFrame().setVisible(true));
    }

    public EltaBex() {
        JMenuBar bar = new JMenuBar();
        d_fileMenu.add(action(Intl.intl("Open..."), e -> open()));
        d_fileMenu.add(action(Intl.intl("Save"), e -> save(false)));
        d_fileMenu.add(action(Intl.intl("Save As..."), e -> save(true)));
        d_fileMenu.addSeparator();
        d_fileMenu.add(new ImportAction());
        d_fileMenu.add(action(Intl.intl("Export GE1 File..."), e -> exportGE1()));
        d_fileMenu.addSeparator();
        d_fileMenu.add(action(Intl.intl("Exit"), e -> exit()));
        // These editors read d_model when clicked, so they work on the flattened, sorted lists of
        // whichever model is open then.
        d_modelMenu.add(action(Intl.intl("Edit Zones..."), e -> new EditorDlg<>(d_frame, Intl.intl("Edit Zones"),
                Util.sort(d_model.getZoneMgr().flatten()), new ZonePnl()).doModal()));
        d_modelMenu.add(action(Intl.intl("Edit Smoke Detector Models..."), e -> new EditorDlg<>(d_frame,
                Intl.intl("Edit Smoke Detector Models"), Util.sort(d_model.getSmokeLinkModels().flatten()),
                new SmokeLinkModelEditor()).doModal()));
        d_modelMenu.add(action(Intl.intl("Set Active Reaction..."), e -> setActiveReaction()));
        JMenu edit = new JMenu(Intl.intl("Edit"));
        edit.add(new JMenuItem(d_undo)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        edit.add(new JMenuItem(d_redo)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
        bar.add(d_fileMenu);
        bar.add(edit);
        bar.add(d_modelMenu);
        d_frame.setJMenuBar(bar);
        d_frame.getContentPane().add(d_view, BorderLayout.CENTER);
        d_frame.setSize(new Dimension(800, 600));
        // The window does not close by itself; the listener below calls exit, which can save the
        // model or cancel the close.
        d_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        d_frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // Must come last: setModel calls updateTitle, which uses the frame, view and undo actions
        // set up above.
        setModel(new PyroMod(), null);
    }

    /** Asks for a file name and writes the model as a GE1 file, each texture named by its own file. */
    private void exportGE1() {
        File f = s_filenames.getSaveFile(d_frame, null, new String[] { "ge1", Intl.intl("GE1 Files") });
        if (f == null) return;
        // Only diffuse textures are exported, each image mapped to its bare file name; materials
        // sharing an image share one entry. For example an image from /tex/brick.png maps to
        // brick.png.
        Map<Image, String> images = new HashMap<>();
        for (Material m : d_model.getAppearances().flatten()) {
            Texture t = m.getAttributes().getTexture(MatChannel.DIFFUSE);
            if (t != null) images.put(t.image, new File(t.image.getFilename()).getName());
        }
        try {
            GE1File.writeFile(f.getPath(), d_model, images);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(d_frame, String.format(Intl.intl("Could not save %s:%n%s"), f, ex.getMessage()),
                    Intl.intl("File Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Asks for the active reaction and sets it as a task. */
    private void setActiveReaction() {
        ReactionList reacs = d_model.getReactions();
        SetActiveReacDlg dlg = new SetActiveReacDlg(reacs);
        // Cancelling the dialog leaves the model alone and records no task.
        if (dlg.doModal() != guiDialog.OK) return;
        // The current reaction is captured before the task runs so that undo can restore it.
        Reaction old = reacs.getActiveReaction();
        Reaction chosen = dlg.getSelectedReac();
        // Running the change through the task manager puts it in the undo history and fires the
        // listener that setModel added, so the Undo name updates.
        d_model.getTaskManager().exec(new AUndoableTask() {
            @Override
            public void run() {
                reacs.setActiveReaction(chosen);
            }

            @Override
            public void undo() {
                reacs.setActiveReaction(old);
            }
        }, Intl.intl("Set Active Reaction"));
    }

    /**
     * Wraps a lambda as a Swing Action that shows the given text.
     */
    private static Action action(String name, Consumer<ActionEvent> body) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                body.accept(e);
            }
        };
    }

    public static EltaBex getApp() {
        // The cast holds only while the running Application is an EltaBex.
        return (EltaBex) Application.getApp();
    }

    public static FilenameManager getFilenames() {
        return s_filenames;
    }

    public PyroMod getMediator() {
        return d_model;
    }

    /** Makes model the open one, read from file (null for a new model). */
    public void setModel(PyroMod model, File file) {
        d_model = model;
        d_file = file;
        // Each change to this model's task history renames Undo and Redo and refreshes the title
        // and view.
        model.getTaskManager().addChangeListener(e -> updateTitle());
        d_view.setModel(model);
        updateTitle();
    }

    private void updateTitle() {
        // For example, with an undo name of Set Active Reaction the action reads "Undo Set Active
        // Reaction" and is enabled; with no name it reads "Undo" and is disabled.
        nameTask(d_undo, Intl.intl("Undo"), d_model.getTaskManager().getUndoName());
        nameTask(d_redo, Intl.intl("Redo"), d_model.getTaskManager().getRedoName());
        d_frame.setTitle("EltaBex - " + (d_file == null ? Intl.intl("Untitled") : d_file.getName()));
        d_view.refresh();
    }

    private static void nameTask(Action a, String verb, String task) {
        a.setEnabled(task != null);
        a.putValue(Action.NAME, task == null ? verb : verb + " " + task);
    }

    public UnitSystem getUnitSystem() {
        return d_units;
    }

    @Override
    public JFrame getMainFrame() {
        return d_frame;
    }

    /** The focused window, or the main window when none of ours has the focus. */
    public Window getActiveFrame() {
        // The keyboard focus manager gives null when no window of this application is active,
        // hence the fallback.
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w != null ? w : d_frame;
    }

    public ModelView getModelView() {
        return d_view;
    }

    public JMenu getModelMenu() {
        return d_modelMenu;
    }

    public void beginWaitCursor() {
        // For example, begin, begin, end, end sets the wait cursor on the first begin and restores
        // it only on the last end; both cursor changes are queued onto the event dispatch thread.
        if (d_waiting++ == 0)
            SwingUtilities.invokeLater(() -> d_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
    }

    public void endWaitCursor() {
        if (--d_waiting == 0)
            SwingUtilities.invokeLater(() -> d_frame.setCursor(Cursor.getDefaultCursor()));
    }

    /**
     * Asks whether to save a modified model: Yes saves it, No goes on without saving, Cancel
     * answers false. An unmodified model answers true at once.
     */
    public boolean promptSaveIfModified(boolean allowCancel) {
        if (!d_model.isModified()) return true;
        // Without allowCancel only Yes and No are offered; closing the dialog gives CLOSED_OPTION,
        // which matches neither branch and so answers false.
        int opt = JOptionPane.showConfirmDialog(getActiveFrame(), Intl.intl("The model has changed. Save it first?"),
                Intl.intl("Save Changes"), allowCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
        // Yes answers whether the save went through; a cancelled file chooser or a write error
        // gives false.
        if (opt == JOptionPane.YES_OPTION) return save(false);
        return opt == JOptionPane.NO_OPTION;
    }

    private void open() {
        // Declining at the prompt keeps the current model open.
        if (!promptSaveIfModified(true)) return;
        File f = s_filenames.getOpenFile(d_frame, MODEL_FILES);
        if (f == null) return;
        try {
            open(f);
        } catch (IOException | ClassNotFoundException | ClassCastException ex) {
            JOptionPane.showMessageDialog(d_frame, String.format(Intl.intl("Could not open %s:%n%s"), f, ex.getMessage()),
                    Intl.intl("File Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Reads the model in file and makes it the open one. */
    public void open(File file) throws IOException, ClassNotFoundException {
        try (EltaBexObjectInputStream in = new EltaBexObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            PyroDataContainer c = (PyroDataContainer) in.readObject();
            // An older build's file opens, its legacy objects read as current ones; the next save writes this build.
            if (!c.isCurrentVersion() && in.getBuild() > 86) throw new IOException(Intl.intl("The file was written by another version."));
            setModel(new PyroMod(c.getObjects(), c.getUnprocessedRecords()), file);
            // A file read from an older format is marked modified, so the user is asked to save it
            // in the current format.
            d_model.setModified(!c.isCurrentVersion());
        }
    }

    private boolean save(boolean askName) {
        File f = d_file;
        // Save reuses the last file; Save As, or a model with no file yet, asks for a name with
        // d_file offered as the starting choice.
        if (askName || f == null) {
            f = s_filenames.getSaveFile(d_frame, d_file, MODEL_FILES);
            if (f == null) return false;
        }
        try {
            save(f);
            return true;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(d_frame, String.format(Intl.intl("Could not save %s:%n%s"), f, ex.getMessage()),
                    Intl.intl("File Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** Writes the open model's top-level objects to file. */
    public void save(File file) throws IOException {
        try (EltaBexObjectOutputStream out = new EltaBexObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            // The list order from getTopLevel is the order the PyroMod constructor reads back by
            // position.
            out.writeObject(new PyroDataContainer(d_model.getTopLevel(), d_model.getUnprocessedRecords()));
        }
        // The file and modified flag change only after the write succeeded; an IOException leaves
        // both as they were.
        d_file = file;
        d_model.setModified(false);
        updateTitle();
    }

    private void exit() {
        // The process ends only when the prompt was not cancelled and any requested save
        // succeeded.
        if (promptSaveIfModified(true)) System.exit(0);
    }
}
