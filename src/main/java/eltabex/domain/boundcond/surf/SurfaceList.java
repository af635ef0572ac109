/*
 * A group named Surfaces that starts with one surface of each predefined kind. get(type) finds a
 * surface by its kind, not its name, and returns null when none of that kind is present.
 */
package eltabex.domain.boundcond.surf;

import java.awt.Color;

import eltabex.domain.PyroList;

/**
 * The model's surfaces; a new list holds FDS's predefined surfaces.
 */
public class SurfaceList extends PyroList<Surface> {
    static final long serialVersionUID = 1L;

    public SurfaceList() {
        super("Surfaces");
        // Only INERT carries a thermal description; the other four have none.
        add(new Surface("INERT", new Color(204, 204, 51), null, new SurfDescStatic.Inert(), PredefSurf.INERT));
        add(new Surface("OPEN", new Color(184, 222, 238), null, null, PredefSurf.OPEN));
        add(new Surface("MIRROR", new Color(230, 230, 230), null, null, PredefSurf.MIRROR));
        add(new Surface("HVAC", new Color(128, 128, 255), null, null, PredefSurf.HVAC));
        add(new Surface("PERIODIC", new Color(255, 178, 102), null, null, PredefSurf.PERIODIC));
    }

    public Surface get(PredefSurf type) {
        for (Surface s : flatten())
            if (s.isPredefined(type)) return s;
        return null;
    }
}
