package eltabex.legacy.v78.domain.geom;

import java.io.Serializable;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

/**
 * Legacy fire spread of a vent, kept so older serialized models still load.
 */
public class FireSpread implements Serializable {
    /**
     * Must stay 1 so serialized models holding this class keep loading.
     */
    static final long serialVersionUID = 1;

    UnitDouble d_spreadRate;
    UnitPoint3D d_source;
}
