/*
 * Holds every list a model is made of, along with the services its objects reach through their
 * domain: task manager, geometry proximity, event channel, selection and a modified flag. The
 * lists are either built fresh or taken by position from a saved collection in getTopLevel's
 * order, and then each top-level list gets this model as its domain with no parent. Objects report
 * changes through fireChanged, which marks the model modified and passes the change to the event
 * channel.
 */
package eltabex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import eltabex.domain.ExSpec;
import eltabex.domain.GeomProx;
import eltabex.domain.GridList;
import eltabex.domain.IPyroObject;
import eltabex.domain.PyroList;
import eltabex.domain.appearance.Material;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.boundcond.surf.SurfaceList;
import eltabex.domain.devices.detectors.SmokeLinkModel;
import eltabex.domain.geom.ModelComposite;
import eltabex.domain.reaction.ReactionList;
import eltabex.domain.simparams.SimParams;
import eltabex.domain.tasks.TaskManager;
import eltabex.domain.view.ViewList;
import eltabex.domain.zones.Leak;
import eltabex.domain.zones.ZoneList;

import thunderheadeng.util.EventChannel;

/**
 * The open model: everything a simulation file holds.
 */
public class PyroMod {
    /**
     * Not final, because the restoring constructor replaces these defaults.
     */
    private SurfaceList d_surfaces = new SurfaceList();
    private PyroList<Material> d_appearances = new PyroList<>("Appearances");
    private ModelComposite d_obstructions = new ModelComposite("Model");
    private GridList d_grids = new GridList();
    private SimParams d_simParams = new SimParams();
    private ViewList d_views = new ViewList("Views");
    private ZoneList d_zones = new ZoneList();
    private PyroList<Leak> d_bridges = new PyroList<>("Leaks");
    private PyroList<ExSpec> d_exSpecs = new PyroList<>("Species");
    private PyroList<SmokeLinkModel> d_smokeModels = new PyroList<>("Smoke Detector Models");
    private ReactionList d_reactions = new ReactionList();
    /**
     * Text read with the model that no list takes; it is kept and written back with each save.
     */
    private String d_unprocessed = "";

    /**
     * These are never saved; each model, new or read from a file, gets its own.
     */
    private final TaskManager d_tasks = new TaskManager(this);
    private final GeomProx d_geomProx = new GeomProx(this);
    private final EventChannel d_events = new EventChannel();
    private IPyroObject d_selection;
    private boolean d_modified;

    /** A new model, holding the predefined surfaces. */
    public PyroMod() {
        this(new ArrayList<>(), "");
    }

    /** A model of the given top-level objects, as saved by getTopLevel. */
    public PyroMod(Collection<? extends IPyroObject> topLevel, String unprocessed) {
        List<IPyroObject> objs = new ArrayList<>(topLevel);
        // Saved objects replace the defaults only when there is exactly one per top-level list.
        // For example, 11 saved objects are restored, while the empty list a new model passes
        // keeps the fresh lists with their predefined surfaces.
        if (objs.size() == getTopLevel().size()) {
            // Indexes follow getTopLevel's order; an object of the wrong type raises
            // ClassCastException, which open reports as a file error.
            d_surfaces = (SurfaceList) objs.get(0);
            d_appearances = castList(objs.get(1));
            d_obstructions = (ModelComposite) objs.get(2);
            d_grids = (GridList) objs.get(3);
            d_simParams = (SimParams) objs.get(4);
            d_views = (ViewList) objs.get(5);
            d_zones = (ZoneList) objs.get(6);
            d_bridges = castList(objs.get(7));
            d_exSpecs = castList(objs.get(8));
            d_smokeModels = castList(objs.get(9));
            d_reactions = (ReactionList) objs.get(10);
        }
        d_unprocessed = unprocessed;
        // Runs after any replacement, so restored lists are attached to this model rather than the
        // one they were saved from.
        for (IPyroObject o : getTopLevel())
            o.setDomain(this, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends IPyroObject> PyroList<T> castList(IPyroObject o) {
        return (PyroList<T>) o;
    }

    /** The lists that make up the model, in the order they are saved and read back. */
    public List<IPyroObject> getTopLevel() {
        // List.of gives an unmodifiable list and rejects null entries.
        return List.of(d_surfaces, d_appearances, d_obstructions, d_grids, d_simParams, d_views, d_zones, d_bridges,
                d_exSpecs, d_smokeModels, d_reactions);
    }

    public SurfaceList getSurfaceMgr() {
        return d_surfaces;
    }

    public PyroList<Material> getAppearances() {
        return d_appearances;
    }

    public ModelComposite getObstructions() {
        return d_obstructions;
    }

    public GridList getGridManager() {
        return d_grids;
    }

    public SimParams getSimParams() {
        return d_simParams;
    }

    public ViewList getViews() {
        return d_views;
    }

    public ZoneList getZoneMgr() {
        return d_zones;
    }

    /** The leaks between zones. */
    public PyroList<Leak> getBridges() {
        return d_bridges;
    }

    public PyroList<ExSpec> getExSpecList() {
        return d_exSpecs;
    }

    public PyroList<SmokeLinkModel> getSmokeLinkModels() {
        return d_smokeModels;
    }

    public ReactionList getReactions() {
        return d_reactions;
    }

    /** The surface of faces that name none. */
    public Surface getDefaultSurface() {
        return d_simParams.getMisc().getSurfDefault();
    }

    /** The FDS text read with the model that it has no place for. */
    public String getUnprocessedRecords() {
        return d_unprocessed;
    }

    public void setUnprocessedRecords(String records) {
        d_unprocessed = records;
    }

    public TaskManager getTaskManager() {
        return d_tasks;
    }

    public GeomProx getGeomProx() {
        return d_geomProx;
    }

    public EventChannel getEvents() {
        return d_events;
    }

    /** Called by the model's objects when they change. */
    public void fireChanged(IPyroObject obj, Collection<Object> evts) {
        // The flag is set before firing, so listeners already see the model as modified.
        d_modified = true;
        d_events.fire(obj, evts);
    }

    public IPyroObject getSelection() {
        return d_selection;
    }

    public void setSelection(IPyroObject obj) {
        d_selection = obj;
        // A selection change fires a general event with the model as source and leaves the
        // modified flag alone.
        d_events.fire(this, List.of(EventChannel.EVT_GENERAL));
    }

    public boolean isModified() {
        return d_modified;
    }

    public void setModified(boolean modified) {
        // EltaBex clears this after a save and sets it after reading a file that was not the
        // current version.
        d_modified = modified;
    }
}
