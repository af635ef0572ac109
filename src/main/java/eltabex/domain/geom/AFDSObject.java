package eltabex.domain.geom;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import eltabex.PyroMod;
import eltabex.domain.GeomUtil;
import eltabex.domain.IPyroObject;
import eltabex.domain.dependencies.DLink;
import eltabex.domain.dependencies.DepList;
import eltabex.domain.dependencies.SkipDep;

import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Task;

/**
 * The abstract base of model objects: name, colours, option flags, domain and parent, change
 * events and the dependency hooks.
 */
public abstract class AFDSObject implements IPyroObject {
    static final long serialVersionUID = 1L;
    /** The flag bit of an enabled object. */
    private static final int FLAG_ENABLED = 0x80000000;

    private String d_name;
    /**
     * Starts as one null entry, so every face takes its surface's colour.
     */
    @SkipDep
    private Color[] d_colors = new Color[] { null };
    /**
     * Starts enabled, with no other flag bits set.
     */
    @SkipDep
    private int d_flags = FLAG_ENABLED;
    /**
     * Transient: after deserialisation it stays null until setDomain runs, and changes fire no
     * events until then.
     */
    private transient PyroMod d_domain;
    /**
     * Skipped so that a member's dependencies never include its own parent.
     */
    @SkipDep
    private transient IPyroObject d_parent;
    /**
     * Nesting depth of pauseUpdates calls; events are queued while it is above zero.
     */
    private transient int d_paused;
    /**
     * Created on the first queued event; the LinkedHashSet drops repeats and keeps the order in
     * which events were first queued.
     */
    private transient Set<Object> d_pendingEvts;

    protected AFDSObject(String name) {
        d_name = name;
    }

    public String getName() {
        return d_name;
    }

    public void setName(String name) {
        d_name = name;
        changedEvt();
    }

    /** One colour for all faces or one a face; a null colour means the surface's colour. */
    public Color[] getColors() {
        // Returns a copy, so callers cannot change colours without going through setColors and its
        // event.
        return d_colors.clone();
    }

    public void setColors(Color[] colors) {
        // Copied so later edits to the caller's array do not reach this object; a null array
        // throws.
        d_colors = colors.clone();
        changedEvt();
    }

    protected void setFlags(int flags, boolean on) {
        int old = d_flags;
        // Fires only when a bit actually changes, so setting a flag that is already set raises no
        // event.
        d_flags = on ? (d_flags | flags) : (d_flags & ~flags);
        if (old != d_flags) changedEvt();
    }

    protected boolean testFlags(int flags) {
        return (d_flags & flags) != 0;
    }

    protected int getSetFlags() {
        return d_flags;
    }

    @Override
    public boolean isEnabled() {
        return testFlags(FLAG_ENABLED);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setFlags(FLAG_ENABLED, enabled);
    }

    @Override
    public PyroMod getDomain() {
        return d_domain;
    }

    @Override
    @Deprecated
    public void setDomain(PyroMod mdl) {
        // Leaves the parent and members untouched; the two-argument form sets both.
        d_domain = mdl;
    }

    @Override
    public void setDomain(PyroMod mdl, IPyroObject parent) {
        d_domain = mdl;
        d_parent = parent;
        // Members get this object as their parent, so one call moves a whole subtree into the
        // domain.
        for (IPyroObject m : getMembers())
            m.setDomain(mdl, this);
    }

    @Override
    public IPyroObject getParent() {
        return d_parent;
    }

    @Override
    public Collection<? extends IPyroObject> getMembers() {
        return Collections.emptyList();
    }

    /**
     * Tells the domain this object changed. While updates are paused the events are kept and
     * resumeUpdates sends them as one change; returns whether the change was sent now.
     */
    @Override
    public boolean changedEvt(Object... args) {
        Collection<Object> evts = new ArrayList<>();
        // With no arguments, the single event is EVT_GENERAL.
        Collections.addAll(evts, args.length == 0 ? new Object[] { EventChannel.EVT_GENERAL } : args);
        if (d_paused > 0) {
            if (d_pendingEvts == null) d_pendingEvts = new LinkedHashSet<>();
            d_pendingEvts.addAll(evts);
            return false;
        }
        // With no domain the change goes nowhere, yet the call still returns true.
        if (d_domain != null) d_domain.fireChanged(this, evts);
        return true;
    }

    public void pauseUpdates() {
        d_paused++;
    }

    public void resumeUpdates() {
        // Must be paired with pauseUpdates; only the call that brings the count back to zero sends
        // the queued events.
        if (--d_paused > 0 || d_pendingEvts == null) return;
        Set<Object> evts = d_pendingEvts;
        // Cleared first, so events raised while sending start a fresh set.
        d_pendingEvts = null;
        // Sends all queued events as one change, in the order they were first queued.
        changedEvt(evts.toArray());
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy; the lines below give the clone its own colours and reset the
            // per-instance state.
            AFDSObject cpy = (AFDSObject) super.clone();
            cpy.d_colors = d_colors.clone();
            // A clone starts outside any domain and parent, with updates not paused and nothing
            // queued.
            cpy.d_domain = null;
            cpy.d_parent = null;
            cpy.d_paused = 0;
            cpy.d_pendingEvts = null;
            return cpy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds the model objects this object's fields refer to, except fields marked SkipDep.
     */
    public void takeDepSnapshot(DepList deps) {
        // Walks up from the runtime class, so fields declared at every level are checked.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Transient fields such as the domain and parent are left out along with statics,
                // so the snapshot never points back up the tree.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || f.isAnnotationPresent(SkipDep.class))
                    continue;
                try {
                    // Needed because most of these fields are private.
                    f.setAccessible(true);
                    Object v = f.get(this);
                    // For an array, each model-object element is added; other elements and nulls
                    // are dropped by DepList. Every link here is REQUIRED.
                    if (v instanceof Object[]) deps.add(DLink.REQUIRED, (Object[]) v);
                    else deps.add(DLink.REQUIRED, v);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that cannot be read holds no dependency we can follow
                }
            }
        }
    }

    /**
     * Keeps only the replacements that can stand in for dep: those of its own class.
     */
    public <T extends IPyroObject> void removeInvalidReplacements(T dep, Set<T> replacements) {
        // Requires an exact class match, so instances of subclasses are removed as well.
        replacements.removeIf(r -> r.getClass() != dep.getClass());
    }

    /**
     * The task that brings this object up to date after obj, which it depends on, changed.
     */
    public Task taskUpdateDep(IPyroObject obj, Collection<Object> evts) {
        // Ignores which dependency changed and its events; every change gives the same task.
        return GeomUtil.taskChanged(this);
    }

    /**
     * The task that makes this object refer to replacement where it referred to dep; this base
     * holds no references of its own, so its task only tells of the change.
     */
    public Task taskReplaceDep(IPyroObject dep, IPyroObject replacement) {
        return GeomUtil.taskChanged(this);
    }

    @Override
    public String toString() {
        return d_name;
    }
}
