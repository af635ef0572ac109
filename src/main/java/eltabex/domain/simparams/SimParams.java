package eltabex.domain.simparams;

import java.io.Serializable;

import eltabex.domain.boundcond.surf.PredefSurf;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.AFDSObject;

/**
 * The simulation parameters of a model.
 */
public class SimParams extends AFDSObject {
    static final long serialVersionUID = 1L;

    /** FDS's MISC namelist. */
    public class Misc implements Serializable {
        static final long serialVersionUID = 1L;

        /**
         * Misc is an inner class, so its methods use the getDomain and changedEvt of their
         * SimParams.
         */
        private Surface d_surfDefault;

        /** The surface of faces that name none: INERT unless set. */
        public Surface getSurfDefault() {
            // Null means unset; INERT is looked up on every call rather than stored.
            return d_surfDefault != null ? d_surfDefault : getDomain().getSurfaceMgr().get(PredefSurf.INERT);
        }

        /**
         * Null goes back to INERT.
         */
        public void setSurfDefault(Surface surf) {
            d_surfDefault = surf;
            changedEvt();
        }
    }

    private final Misc d_misc = new Misc();

    public SimParams() {
        super("Simulation Parameters");
    }

    public Misc getMisc() {
        return d_misc;
    }
}
