package eltabex.mv;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;
import eltabex.domain.IPyroGeomSrc;

import thunderheadeng.scene3d.nativebuffered.BoundsCalculator;

/**
 * Stand-in for the 3D model view and navigation tree (a renderer, not rebuilt): a plain list of
 * the model's objects by name, indented by group.
 */
public class ModelView extends JPanel {
    private final DefaultListModel<String> d_names = new DefaultListModel<>();
    private final JList<String> d_list = new JList<>(d_names);
    private PyroMod d_model;
    private boolean d_refreshQueued;

    public ModelView() {
        super(new BorderLayout());
        add(new JScrollPane(d_list), BorderLayout.CENTER);
    }

    public void setModel(PyroMod model) {
        d_model = model;
        model.getEvents().addListener((src, evts) -> queueRefresh());
        // d_model must be set first, since refresh reads it.
        refresh();
    }

    private void queueRefresh() {
        // Events arriving before the queued refresh runs share that one refresh.
        if (d_refreshQueued) return;
        d_refreshQueued = true;
        SwingUtilities.invokeLater(this::refresh);
    }

    /** Lists the model's objects again. */
    public void refresh() {
        // Cleared first so an event during the refresh queues another.
        d_refreshQueued = false;
        d_names.clear();
        for (IPyroObject o : d_model.getTopLevel())
            add(o, 0);
        IPyroObject sel = d_model.getSelection();
        // Finds the selection by its indented text, so the first entry with the same name and
        // depth is chosen; null clears the selection.
        d_list.setSelectedValue(sel == null ? null : indent(depth(sel)) + sel, true);
    }

    private void add(IPyroObject o, int depth) {
        // Each entry is the indent followed by the object's string form.
        d_names.addElement(indent(depth) + o);
        for (IPyroObject m : o.getMembers())
            add(m, depth + 1);
    }

    private static int depth(IPyroObject o) {
        int d = 0;
        for (IPyroObject p = o.getParent(); p != null; p = p.getParent())
            d++;
        return d;
    }

    private static String indent(int depth) {
        // Four spaces a level: depth 2 gives eight.
        return "    ".repeat(depth);
    }

    /** The view's clipping: one scene, all of the model's objects. */
    public class ClipManager {
        public Scene[] getClippingScenes() {
            // Always exactly one scene, made new on each call.
            return new Scene[] { new Scene() };
        }
    }

    /** The model's objects as the view shows them. */
    public class Scene {
        /** Adds the bounds of the objects shown. */
        public void getBounds(BoundsCalculator calc) {
            // Disabled objects add no bounds.
            for (IPyroGeomSrc gs : d_model.getObstructions().flatten(IPyroGeomSrc.class))
                if (gs.isEnabled()) calc.add(gs.getBounds());
        }
    }

    public ClipManager getClipManager() {
        return new ClipManager();
    }

    /** The names as listed, for a reader of the view. */
    public List<String> getNames() {
        // A copy of the indented names in list order.
        return java.util.Collections.list(d_names.elements());
    }
}
