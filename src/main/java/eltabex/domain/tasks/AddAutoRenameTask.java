package eltabex.domain.tasks;

import java.util.Collection;

import eltabex.domain.PyroList;
import eltabex.domain.geom.AFDSObject;

/**
 * Adds objects to a group, first giving each whose name the group already holds a free one.
 */
public class AddAutoRenameTask<T extends AFDSObject> extends AddTask<T> {
    private final PyroList<?> d_names;

    public AddAutoRenameTask(PyroList<?> list, Collection<? extends T> objs) {
        super(list, objs);
        d_names = list;
    }

    @Override
    public void run() {
        for (T obj : d_objs) {
            String name = obj.getName();
            // Tries the name, then name_1, name_2 and so on, until the group holds no object by
            // that name.
            for (int i = 1; d_names.get(name) != null; i++)
                name = obj.getName() + "_" + i;
            if (!name.equals(obj.getName())) obj.setName(name);
        }
        // Undo removes the objects but leaves their new names.
        super.run();
    }
}
