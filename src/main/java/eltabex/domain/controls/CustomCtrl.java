package eltabex.domain.controls;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import thunderheadeng.units.UnitDouble;

/**
 * Starts in its initial state and toggles each time its input passes one of the trip values,
 * which are in the input's unit.
 */
public class CustomCtrl extends AControl {
    private final boolean d_initialState;
    /**
     * Ordered by raw number with no unit conversion, so all trip values must share one unit;
     * values equal by that number collapse to one entry.
     */
    private final SortedSet<UnitDouble> d_tripValues =
        new TreeSet<>(Comparator.comparingDouble(UnitDouble::getValueNoUnit));

    public CustomCtrl(boolean initialState, Collection<UnitDouble> tripValues) {
        d_initialState = initialState;
        d_tripValues.addAll(tripValues);
    }

    public boolean getInitialState() {
        return d_initialState;
    }

    /**
     * Returns the live set, so changes made through it alter this control.
     */
    public SortedSet<UnitDouble> getTripValues() {
        return d_tripValues;
    }
}
