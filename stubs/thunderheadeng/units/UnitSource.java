// Replacement of the maker's units type: supplies the unit currently shown for one kind of quantity.
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

public interface UnitSource {
    public Unit getUnit();
}
