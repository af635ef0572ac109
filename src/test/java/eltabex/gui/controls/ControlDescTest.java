/*
 * Checks that a ControlDesc keeps its settings through save and load, builds its message text and
 * refuses invalid settings. Small fake devices stand in for the sinks that a control drives and
 * for the alarm and temperature pins it reads. For the round trip, each named shape is applied to
 * a fresh ControlDesc, saved to an output pin and wired to an InPin. A second ControlDesc is then
 * loaded from that pin, and all state fields of the two are compared. Validation runs with a Swing
 * timer that closes and counts any dialog that validateData shows.
 */
package eltabex.gui.controls;

import static eltabex.gui.controls.ControlDesc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jscience.physics.units.SI;
import org.junit.BeforeClass;
import org.junit.Test;

import eltabex.EltaBex;
import eltabex.domain.INamed;
import eltabex.domain.devices.IDevice;
import eltabex.domain.signals.*;

import thunderheadeng.units.UnitDouble;

public class ControlDescTest {
    /** A named device with one pin: a detector's alarm or a thermocouple's temperature. */
    static class Dev implements IDevice, ISignalSource, ISignalSink, INamed {
        final String d_name;
        final List<IOutPin> d_pins;
        Dev(String name, boolean measurer) {
            d_name = name;
            // A measurer gets a double pin and any other device gets a logic pin, and the list
            // holds only that pin, so the get(0) calls below always reach it.
            d_pins = List.of(measurer ? new DoubleOutPin(this, "T", 1) : new LogicOutPin(this, "Alarm", false));
        }
        @Override public String getName() { return d_name; }
        @Override public List<IOutPin> getOutputPins() { return d_pins; }
    }

    /**
     * Three sinks, so the linked message can show the first two names followed by "...".
     */
    static final List<Dev> SINKS = List.of(new Dev("V1", false), new Dev("V2", false), new Dev("V3", false));
    /**
     * Three alarm pins; subList(0, 1) gives the single-source shapes.
     */
    static final List<ILogicOutPin> HDS = Arrays.asList(alarm("HD1"), alarm("HD2"), alarm("HD3"));
    static final IDoubleOutPin TC = (IDoubleOutPin) new Dev("TC", true).getOutputPins().get(0);
    /**
     * A double pin built directly on a non-measurer device, so a deadband can be held in metres
     * rather than degrees.
     */
    static final IDoubleOutPin HEIGHT = new DoubleOutPin(new Dev("LAYER", false), "Height", 0);

    /**
     * The device is not a measurer, so its only pin is a LogicOutPin and the cast holds.
     */
    static ILogicOutPin alarm(String name) { return (ILogicOutPin) new Dev(name, false).getOutputPins().get(0); }

    static UnitDouble s(double v) { return new UnitDouble(v, SI.SECOND); }
    static UnitDouble c(double v) { return new UnitDouble(v, SI.CELSIUS); }

    /**
     * Created once for the whole class, before any ControlDesc is built.
     */
    @BeforeClass
    public static void app() { new EltaBex(); }

    /**
     * Sets a device-driven input with the given action, logic, count and sources, and returns d so
     * that callers can chain setSourceActivates or setDelay on it.
     */
    static ControlDesc devices(ControlDesc d, int action, int logic, int n, List<ILogicOutPin> srcs) {
        d.setData(action, INPUT_DEVICE);
        d.setLogicType(logic);
        d.setN(n);
        d.setSources(srcs);
        return d;
    }

    /**
     * Every state field that the round trip must keep. d_dbRange is an array, so it is wrapped in
     * a list to make equals compare its elements rather than its identity.
     */
    static List<Object> fields(ControlDesc d) {
        return Arrays.asList(d.d_action, d.d_input, d.d_srcDetectors, d.d_logicType, d.d_n, d.d_sourceActivates,
            d.d_delay, d.d_t, d.d_srcMeasurer, d.d_dbUpper, Arrays.asList(d.d_dbRange));
    }

    @Test
    public void saveThenLoadGivesBackEachShape() {
        // A LinkedHashMap runs the shapes in the order listed, and each key becomes the assertion
        // message that names a failing shape.
        Map<String, Consumer<ControlDesc>> shapes = new LinkedHashMap<>();
        // No time is set, so this shape keeps whatever start time a new ControlDesc holds.
        shapes.put("at TBEGIN", d -> d.setData(ACTION_ACTIVATE, INPUT_TIME));
        shapes.put("at t", d -> { d.setData(ACTION_ACTIVATE, INPUT_TIME); d.setT(s(10)); });
        shapes.put("deactivate at t", d -> { d.setData(ACTION_DEACTIVATE, INPUT_TIME); d.setT(s(30)); });
        shapes.put("one", d -> devices(d, ACTION_ACTIVATE, LOGIC_OR, 1, HDS.subList(0, 1)));
        shapes.put("any", d -> devices(d, ACTION_ACTIVATE, LOGIC_OR, 1, HDS));
        shapes.put("all", d -> devices(d, ACTION_ACTIVATE, LOGIC_AND, 1, HDS));
        shapes.put("at least", d -> devices(d, ACTION_ACTIVATE, LOGIC_GE, 2, HDS));
        shapes.put("no more than", d -> devices(d, ACTION_ACTIVATE, LOGIC_LE, 2, HDS));
        shapes.put("exactly", d -> devices(d, ACTION_ACTIVATE, LOGIC_EQ, 2, HDS));
        shapes.put("one inverted", d -> devices(d, ACTION_ACTIVATE, LOGIC_OR, 1, HDS.subList(0, 1)).setSourceActivates(false));
        shapes.put("at least, inverted", d -> devices(d, ACTION_ACTIVATE, LOGIC_GE, 2, HDS).setSourceActivates(false));
        shapes.put("delayed", d -> devices(d, ACTION_ACTIVATE, LOGIC_OR, 1, HDS.subList(0, 1)).setDelay(s(5)));
        shapes.put("deactivate all, inverted, delayed", d -> {
            devices(d, ACTION_DEACTIVATE, LOGIC_AND, 1, HDS).setSourceActivates(false);
            d.setDelay(s(5));
        });
        shapes.put("deadband", d -> {
            d.setData(ACTION_MULTIPLE, INPUT_DEADBAND);
            d.setSourceMeasurer(TC);
            d.setDBBound(c(20), true);
            d.setDBBound(c(30), false);
            d.setDBLogic(false, false);
        });
        // Bounds in millimetres on a length pin check that a unit other than Celsius survives the
        // round trip.
        shapes.put("deadband held in another unit", d -> {
            d.setData(ACTION_MULTIPLE, INPUT_DEADBAND);
            d.setSourceMeasurer(HEIGHT);
            d.setDBBound(new UnitDouble(500, SI.MILLI(SI.METER)), true);
            d.setDBBound(new UnitDouble(800, SI.MILLI(SI.METER)), false);
        });
        for (Map.Entry<String, Consumer<ControlDesc>> e : shapes.entrySet()) {
            // Each shape gets a fresh ControlDesc so no setting carries over from the previous
            // shape.
            ControlDesc saved = new ControlDesc(false, true);
            e.getValue().accept(saved);
            InPin in = new InPin();
            // save may return null, and the null check allows for it; the InPin is then left
            // unconnected and load must rebuild the shape from that.
            IOutPin driver = saved.save();
            if (driver != null)
                in.connect(driver);
            ControlDesc loaded = new ControlDesc(false, true);
            loaded.load(in);
            assertEquals(e.getKey(), fields(saved), fields(loaded));
        }
    }

    @Test
    public void formatMessageNamesSinksAndSources() {
        // With the first constructor flag false, the message is plain text with the names escaped
        // as &lt; and &gt;.
        ControlDesc d = devices(new ControlDesc(false, true), ACTION_ACTIVATE, LOGIC_OR, 1, HDS.subList(0, 1));
        d.setSinks(SINKS.subList(0, 1));
        assertEquals("Activate &lt;V1&gt; when &lt;HD1&gt; activates.", d.formatMessage());

        // With the first flag true, each editable part becomes a link whose href names that part.
        // Three sinks and three sources are cut to two names plus "...", and
        // setSourceActivates(false) reads as "deactivate". A delay line showing 0 s appears even
        // though no delay was set.
        d = devices(new ControlDesc(true, true), ACTION_ACTIVATE, LOGIC_GE, 2, HDS);
        d.setSourceActivates(false);
        d.setSinks(SINKS);
        assertEquals("Activate <a href=\"SINKS\">&lt;V1, V2, ...&gt;</a> when <a href=\"LOGIC\">at least</a> "
            + "<a href=\"N\">2</a> of <a href=\"DETSOURCES\">&lt;HD1, HD2, ...&gt;</a> <a href=\"ACTIVATE\">deactivate</a>."
            + "<br>Delay activation by <a href=\"DELAY\">0 s</a>.", d.formatMessage());

        // No bounds are set, so the message shows the starting bounds, 23 °C below and 27 °C
        // above.
        d = new ControlDesc(false, true);
        d.setData(ACTION_MULTIPLE, INPUT_DEADBAND);
        d.setSinks(SINKS.subList(0, 1));
        d.setSourceMeasurer(TC);
        d.setDBLogic(false, false);
        assertEquals("Turn on &lt;V1&gt; when TC falls below 23 \u00b0C and turn off when TC rises above 27 \u00b0C.",
            d.formatMessage());
    }

    /** Runs validateData with its message dialog closed as soon as it shows; returns the result. */
    static boolean validate(ControlDesc d, int dialogs) {
        // A one-element array lets the timer's lambda increment the count.
        int[] closed = {0};
        // Every 100 ms, on the event thread, the timer disposes any showing JDialog and counts it,
        // so a message dialog does not wait for a user.
        javax.swing.Timer t = new javax.swing.Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                    ++closed[0];
                }
        });
        t.start();
        try {
            return d.validateData(new JPanel(), true, true);
        } finally {
            // The timer is stopped in finally, even if validateData throws. The count check then
            // fails the test both on an unexpected dialog and on a missing one.
            t.stop();
            assertEquals(dialogs, closed[0]);
        }
    }

    @Test
    public void validateDataRefusesEqualBoundsAndDeactivationAtTBEGIN() {
        ControlDesc d = new ControlDesc(false, true);
        // Deactivation with no time set is refused with one message.
        d.setData(ACTION_DEACTIVATE, INPUT_TIME);
        assertFalse(validate(d, 1));

        d.setData(ACTION_MULTIPLE, INPUT_DEADBAND);
        d.setSourceMeasurer(TC);
        // A deadband at its starting bounds of 23 and 27 °C passes with no message.
        assertTrue(validate(d, 0));
        // Setting the lower bound to 27 °C makes it equal to the upper bound of 27, which is
        // refused.
        d.setDBBound(c(27), true);
        assertFalse(validate(d, 1));
    }
}
