package eltabex.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import eltabex.domain.geom.AFDSObject;

/**
 * A named group of model objects, which may hold groups of its own kind.
 */
public class PyroList<T extends IPyroObject> extends AFDSObject {
    static final long serialVersionUID = 1L;

    private final ArrayList<T> d_members = new ArrayList<>();

    public PyroList(String name) {
        super(name);
    }

    @Override
    public List<T> getMembers() {
        return d_members;
    }

    public void add(T obj) {
        d_members.add(obj);
        // The new member joins this group's model, with this group as parent.
        obj.setDomain(getDomain(), this);
        changedEvt();
    }

    /** Adds the objects, which must be of this group's kind. */
    @SuppressWarnings("unchecked")
    public void addAll(Collection<? extends IPyroObject> objs) {
        // The cast is unchecked at run time, so an object of another kind fails only when later
        // read as T. One change event covers the whole batch.
        for (IPyroObject obj : objs) {
            d_members.add((T) obj);
            obj.setDomain(getDomain(), this);
        }
        changedEvt();
    }

    public void remove(T obj) {
        // The event fires even when obj was not a member.
        d_members.remove(obj);
        changedEvt();
    }

    public void removeAll(Collection<? extends T> objs) {
        d_members.removeAll(objs);
        changedEvt();
    }

    /** The objects of this group and of the groups within it, groups left out. */
    public List<T> flatten() {
        return flatten(o -> true);
    }

    public <S> List<S> flatten(Class<S> type) {
        List<S> out = new ArrayList<>();
        for (T o : flatten())
            if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    public List<T> flatten(Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (T o : d_members) {
            // Nested groups are searched depth-first and are never returned themselves.
            if (o instanceof PyroList) out.addAll(((PyroList<T>) o).flatten(test));
            else if (test.test(o)) out.add(o);
        }
        return out;
    }

    /** The first object of this group or its groups with the given name, or null. */
    public T get(String name) {
        // With duplicate names, the first in flatten order wins.
        for (T o : flatten())
            if (o instanceof AFDSObject && name.equals(((AFDSObject) o).getName())) return o;
        return null;
    }
}
