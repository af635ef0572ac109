/*
 * Holds one control condition (what drives a set of signal sinks) as editable fields, shows it as
 * a localized sentence, and converts it to and from a network of signal operators. A caller fills
 * the fields through the setters, or through load, which reads the network feeding a custom
 * control's input pin. It then calls formatMessage to show the sentence, whose linked phrases
 * carry the HREF_ keys, checks validateData, and calls save to build the operator chain and get
 * the output pin that drives the sinks. load recognises the shapes save builds by peeling latch,
 * inverter and delay stages with accumulateDuplicates. It falls back to INPUT_CUSTOM for anything
 * else.
 */
package eltabex.gui.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import eltabex.Intl;
import eltabex.EltaBex;
import eltabex.domain.INamed;
import eltabex.domain.controls.ADblCompareOp;
import eltabex.domain.controls.AIntCompareOp;
import eltabex.domain.controls.ALogicOp;
import eltabex.domain.controls.AndOp;
import eltabex.domain.controls.CustomCtrl;
import eltabex.domain.controls.DblGreaterThanOp;
import eltabex.domain.controls.DeadbandCtrl;
import eltabex.domain.controls.IControl;
import eltabex.domain.controls.IntEqualOp;
import eltabex.domain.controls.IntGreaterThanOp;
import eltabex.domain.controls.IntLessThanOp;
import eltabex.domain.controls.LatchCtrl;
import eltabex.domain.controls.NotOp;
import eltabex.domain.controls.OrOp;
import eltabex.domain.controls.SumOp;
import eltabex.domain.controls.TimeDelayCtrl;
import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.TripFlags;
import eltabex.domain.devices.detectors.Timer;
import eltabex.domain.devices.measurers.Clock;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.IIntegerOutPin;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.ISignalSink;
import eltabex.domain.signals.ISignalSource;

import thunderheadeng.gui.Utils;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Global;

/**
 * The combination of d_input and d_action decides which of the other public fields formatMessage,
 * validateData and save actually read; fields outside the chosen branch keep their last values.
 */
public class ControlDesc {
    //action types
    public static final int ACTION_ACTIVATE = 0;
    public static final int ACTION_DEACTIVATE = 1;
    /**
     * With time input, save builds nothing for this action. load sets it for a custom control with
     * several trip values and for every deadband control.
     */
    public static final int ACTION_MULTIPLE = 2;
    
    //input types
    public static final int INPUT_TIME = 0;
    public static final int INPUT_DEVICE = 1;
    public static final int INPUT_DEADBAND = 2;
    /**
     * load falls back to this input when the network matches none of the shapes it recognises;
     * save returns null for it, and formatMessage only names the custom control.
     */
    public static final int INPUT_CUSTOM = 3;
    
    //logic types
    public static final int LOGIC_OR = 0; 
    public static final int LOGIC_AND = 1;
    /**
     * LOGIC_GE, LOGIC_LE and LOGIC_EQ compare the count of true sources with d_n; only LOGIC_OR
     * and LOGIC_AND ignore d_n.
     */
    public static final int LOGIC_GE = 2;
    public static final int LOGIC_LE = 3;
    public static final int LOGIC_EQ = 4;
    
    /**
     * Localized label shown in place of a time whenever d_t is null; an activation at this time
     * makes save return no driver.
     */
    public static final String TBEGIN = Intl.intl("TBEGIN");
        
    //message formatter href values
    public static final String HREF_SINKS = "SINKS";
    /**
     * Each key is passed as a format argument and becomes the href of a linked phrase when
     * d_editable is true, so a click can be mapped back to the field that phrase edits.
     */
    public static final String HREF_LOGIC = "LOGIC";
    public static final String HREF_DETSOURCES = "DETSOURCES";
    public static final String HREF_ACTIVATE = "ACTIVATE";
    public static final String HREF_N = "N";
    public static final String HREF_T = "T";
    public static final String HREF_DBLOWERV = "DBLOWERV";
    public static final String HREF_DBUPPERV = "DBUPPERV";
    public static final String HREF_DBLOWERL = "DBLOWERL";
    public static final String HREF_DBUPPERL = "DBUPPERL";
    public static final String HREF_MSRSOURCE = "MSRSOURCES";
    public static final String HREF_DELAY = "DELAY";
    public static final String HREF_CUSTOMINPUT = "CUSTOMINPUT";
    
    private final boolean d_editable; //whether the message parts are rendered as links
    private final boolean d_displaySinks; //whether the sinks are included in the message
    
    //message formatting fields
    public int d_action;
    public int d_input;
    public Collection<String> d_dstObjNames = null; //when set, these names are displayed instead of d_dstObjs
    /**
     * setSinks and setSinkNames each clear the other form, so at most one of d_dstObjNames and
     * d_dstObjs carries data; getSinksStr uses the names whenever they are non-null.
     */
    public Collection<? extends ISignalSink> d_dstObjs = Collections.EMPTY_LIST;
    /**
     * save treats a list of exactly one detector differently from longer lists, and validateData
     * rejects an empty list for device input.
     */
    public List<? extends ILogicOutPin> d_srcDetectors = Collections.EMPTY_LIST;
    public int d_logicType = LOGIC_OR;
    /**
     * Read only for the count-based logic types, both when building the message and when choosing
     * the compare operator in save.
     */
    public int d_n = 1;
    /**
     * When false, save passes each source through a NotOp and the message says the sources
     * deactivate.
     */
    public boolean d_sourceActivates = true;
    /**
     * save inserts a TimeDelayCtrl only when this value is strictly greater than zero.
     */
    public UnitDouble d_delay = new UnitDouble(0.0, SI.SECOND);
    /**
     * A null time is shown as TBEGIN; validateData rejects null when the action is
     * ACTION_DEACTIVATE.
     */
    public UnitDouble d_t = null;
    public IDoubleOutPin d_srcMeasurer = null;
    /**
     * save maps true to trip direction 1 and false to 0; when true the message turns the sinks off
     * below the lower bound and on above the upper one.
     */
    public boolean d_dbUpper = true;
    /**
     * Index 0 is the lower bound and index 1 the upper; validateData requires the lower to be
     * strictly less than the upper.
     */
    public UnitDouble[] d_dbRange = new UnitDouble[] {
        new UnitDouble(23.0, SI.CELSIUS),
        new UnitDouble(27.0, SI.CELSIUS)
    };
    /**
     * Unit type copied from the measurer's output pin and used to look up the unit the bounds are
     * reinterpreted into.
     */
    public int d_dbRangeType = 1;
    /**
     * When null, the message shows a "<nothing>" placeholder instead of a name.
     */
    public String d_customCtrlName = null;
    
    /**
     * editable turns message phrases into links and enables the editable wording; display controls
     * whether the sink list appears in messages.
     */
    public ControlDesc(boolean editable, boolean display) {
        d_editable = editable;
        d_displaySinks = display;
    }
    
    private void changed() {
    }
    
	/**
	 * Output pins are tested first, so a pin that is also named still gets the source-qualified
	 * name; sink names passed as strings fall through to toString.
	 */
	public static String getName(Object o) {
		if (o instanceof IOutPin)
			return getName((IOutPin)o);
		else if (o instanceof INamed)
			return ((INamed)o).getName();
		return o.toString();
	}
	
    /**
     * Uses the attached source's name when the source is named, and adds the pin name only when
     * the source has more than one pin of the same kind. Example: a named source "D1" with two
     * logic pins, one named "A", yields "D1->A" for that pin, while a source with a single logic
     * pin yields just "D1".
     */
    public static String getName(IOutPin op) {
        if (op.getAttachedSource() == null || !(op.getAttachedSource() instanceof INamed))
            return op.getName();
        ISignalSource o = op.getAttachedSource();
        String name = ((INamed)o).getName();
        int count = countAlikePins(o, op);
        if (count > 1)
            name += "->" + op.getName();
        return name;
    }
    
    /**
     * Classifies the pin as logic, integer or otherwise double, then counts the source's output
     * pins of that same class, so pins of other kinds on the same source never force the qualified
     * name.
     */
    private static int countAlikePins(ISignalSource o, IOutPin op) {
        Class type = IDoubleOutPin.class; //default
        if (op instanceof ILogicOutPin)
            type = ILogicOutPin.class;
        else if (op instanceof IIntegerOutPin)
            type = IIntegerOutPin.class;
        int count = 0;
        for (IOutPin op0 : o.getOutputPins())
            if (type.isInstance(op0))
                ++count;
        return count;
    }
    
	/**
	 * Sets only the action and input kind; every other field keeps its current value.
	 */
	public void setData(int action, int input) {
        d_action = action; d_input = input;
	}
    public void setCustomCtrlName(String n) {
        d_customCtrlName = n;
        changed();
    }
    public void setDelay(UnitDouble delay) {
        d_delay = delay;
        changed();
    }
    /**
     * lower true writes index 0 and false writes index 1; no ordering check is made here, which is
     * left to validateData.
     */
    public void setDBBound(UnitDouble bound, boolean lower) {
        if (lower)
            d_dbRange[0] = bound;
        else
            d_dbRange[1] = bound;
        changed();
    }
    /**
     * inverse flips the stored value. Example: setDBLogic(true, true) stores false, which load
     * uses for a deadband with trip direction 0.
     */
    public void setDBLogic(boolean upper, boolean inverse) {
        if (inverse)
            d_dbUpper = !upper;
        else
            d_dbUpper = upper;
        changed();
    }
    public void setLogicType(int logic) {
        d_logicType = logic;
        changed();
    }
    public void setN(int n) {
        d_n = n;
        changed();
    }
    public void setT(UnitDouble t) {
        d_t = t;
        changed();
    }
    
    /**
     * A null pin clears the measurer but leaves the bounds and their unit type unchanged.
     */
    public void setSourceMeasurer(IDoubleOutPin op) {
        d_srcMeasurer = op;
        if (op != null) {
            d_dbRangeType = op.getUnitType();
            Unit cu = EltaBex.getApp().getUnitSystem().getUnit(d_dbRangeType);
            d_dbRange[0] = d_dbRange[0].reinterpret(cu);
            d_dbRange[1] = d_dbRange[1].reinterpret(cu);
        }
        // The bounds keep their numeric values and are only reinterpreted into the unit the
        // application's unit system gives for the measurer's type.
        changed(); 
    }
    public void setSourceActivates(boolean act) {
        d_sourceActivates = act;
        changed();
    }
    public void setSources(List<? extends ILogicOutPin> op) {
        d_srcDetectors = op;
        changed();
    }
    public void setSinks(Collection<? extends ISignalSink> o) {
        // Names and objects are kept exclusive so getSinksStr never shows a stale list.
        d_dstObjNames = null; //if they set base objects, discard old names
        d_dstObjs = o;
        changed();
    }
    public void setSinkNames(Collection<String> names) {
        d_dstObjNames = names;
        // Clearing the objects keeps a later sink-count check in formatMessage consistent with the
        // names shown.
        d_dstObjs = Collections.EMPTY_LIST; //if they set names instead of base objects, discard old objects
        changed();
    }
    
    /**
     * Shows at most two names and then adds ", ..." when there are more, for example "&lt;A, B,
     * ...&gt;" for three sinks.
     */
    private <T> String getListStr(Collection<? extends T> objs) {
        if (objs.isEmpty())
            return Intl.intl("&lt;nothing&gt;");
        String display = "&lt;";
        int i = 0;
        // limit stops the loop after two names; the ellipsis test below uses the full size, so
        // exactly two items show no ellipsis.
        int limit = Math.min(2, objs.size());
        for (T o : objs) {
            if (i != 0)
                display += ", ";
            // getName accepts pins, named objects and plain name strings alike, so both sink forms
            // share this method.
            display += getName(o);
            ++i;
            if (i >= limit)
                break;
        }
        if (objs.size() > 2)
            display += ", ...";
        display += "&gt;";
        return display;
    }
    
    /**
     * Returns the placeholder while no custom control has been named, so the message always has
     * link text.
     */
    private String getCustomInputStr() {
        if (d_customCtrlName == null)
            return Intl.intl("&lt;nothing&gt;");
        return d_customCtrlName;
    }
    
    /**
     * Returns an empty string when sinks are hidden, so the sink phrase collapses to empty text or
     * an empty link.
     */
    private String getSinksStr() {
        if (!d_displaySinks)
            return "";
        Collection<?> list = d_dstObjNames != null ? d_dstObjNames : d_dstObjs;
        return getListStr(list);
    }
    
    /**
     * Detector pins are named through getName, so a pin on a multi-output device shows as
     * source->pin.
     */
    private String getInputDetectorsStr() {
        return getListStr(d_srcDetectors);
    }
    
    /**
     * Mirrors getListStr's placeholder for the single measurer field.
     */
    private String getInputMeasurerStr() {
        if (d_srcMeasurer == null)
            return Intl.intl("&lt;nothing&gt;");
        return getName(d_srcMeasurer);
    }
    
    /**
     * Expands the two link markers in fmtMsg into String.format specifiers, then formats with the
     * arguments. Marker indexes are 1-based argument positions; "<%N>" takes its href from
     * argument N and its text from argument N+1, while "<%Ntext>" takes its href from argument N
     * and uses the literal text. When not editable, only the text is kept.
     */
    private String format(String fmtMsg, Object... format) {
        StringBuffer sb = new StringBuffer(fmtMsg.length());
        {
            // First pass handles markers with no text. Example, editable: "<%1>" becomes <a
            // href="%1$s">%2$s</a>, so with arguments SINKS and "&lt;A&gt;" it shows a link to
            // SINKS reading "<A>".
            Matcher m = Pattern.compile("\\<\\%([0-9]+)\\>").matcher(fmtMsg);
            while (m.find()) {
                int index = Integer.parseInt(m.group(1));
                if (d_editable)
                    m.appendReplacement(sb, "<a href=\"%" + index + "\\$s\">" + "%" + (index + 1 ) + "\\$s</a>");
                else
                    m.appendReplacement(sb, "%" + (index + 1) + "\\$s");
            }
            m.appendTail(sb);
        }
        // The buffer is reused for the second pass; the anchors just written start with "<a", so
        // the second pattern, which needs "<%", cannot match them.
        fmtMsg = sb.toString(); sb.setLength(0);
        {
            // Second pass handles markers with inline text. Example: "<%5activates>" becomes <a
            // href="%5$s">activates</a> when editable, or plain "activates". The text may not
            // contain '>' or '.', otherwise the marker is left as is.
            Matcher m = Pattern.compile("\\<\\%([0-9]+)([^\\>.]+)\\>").matcher(fmtMsg);
            while (m.find()) {
                String text = m.group(2);
                int idx = Integer.parseInt(m.group(1));
                if (d_editable)
                    m.appendReplacement(sb, "<a href=\"%" + idx + "\\$s\">" + text + "</a>");
                else
                    m.appendReplacement(sb, text);
            }
            m.appendTail(sb);
        }
        fmtMsg = sb.toString();
        // Substitution happens only now, so names containing '<' or '%' inside the arguments are
        // never treated as markers.
        return String.format(fmtMsg, format);
    }
    
    /**
     * Builds the sentence for the current input kind and action; any combination that matches no
     * branch leaves the result empty.
     */
    public String formatMessage() {
        String s = "";
        if (d_input == INPUT_CUSTOM) {
            // Only the editable form names the sinks and the custom control; the read-only form is
            // a fixed sentence.
            if (d_editable) {
                String sinks = getSinksStr();
                String inputs = getCustomInputStr();
                // Picks the singular or plural verb from the count of the sink form actually in
                // use, names first.
                if (d_dstObjNames != null ? d_dstObjNames.size() <= 1 :
                    d_dstObjs.size() <= 1)
                    s = format(Intl.intl("<%1> exists when <%3> is true."),
                        HREF_SINKS, sinks, HREF_CUSTOMINPUT, inputs);
                else
                    s = format(Intl.intl("<%1> exist when <%3> is true."),
                        HREF_SINKS, sinks, HREF_CUSTOMINPUT, inputs);
            } else {
                s = Intl.intl("Activation is based on custom logic.");
            }

        } else if (d_input == INPUT_DEVICE) {
            String sinks = getSinksStr();
            String inputs = getInputDetectorsStr();
            // With zero or one detector, the logic type and d_n are ignored and the sentence names
            // the detector directly.
            if (d_srcDetectors.size() <= 1) {
                //activate when detector activates/one alarm
                if (d_action == ACTION_ACTIVATE && d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3> <%5activates>."),
                        HREF_SINKS, sinks, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3> <%5deactivates>."),
                        HREF_SINKS, sinks, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3> <%5activates>."),
                        HREF_SINKS, sinks, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3> <%5deactivates>."),
                        HREF_SINKS, sinks, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                }
            } else {
                //activate when any of [or] detectors activate
                if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_OR && d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3any of> <%4> <%6activates>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_OR && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3any of> <%4> <%6deactivates>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //activate when all detectors activate
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_AND && d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3all of> <%4> <%6activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_AND && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3all of> <%4> <%6deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //activate when no more than n of x detectors activate
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_LE && d_sourceActivates) {
                    // Argument positions: "<%3no more than>" links HREF_LOGIC, "<%4>" links HREF_N
                    // with d_n as its text, "<%6>" links HREF_DETSOURCES with the detector list,
                    // and "<%8...>" links HREF_ACTIVATE.
                    s = format(Intl.intl("Activate <%1> when <%3no more than> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_LE && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3no more than> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //activate when at least n of x detectors activate
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_GE && d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3at least> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_GE && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3at least> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //activate when exactly n of x detectors activate
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_EQ && d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3exactly> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_ACTIVATE && d_logicType == LOGIC_EQ && !d_sourceActivates) {
                    s = format(Intl.intl("Activate <%1> when <%3exactly> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //----------------------------------------------------------------------------------------------------------------------------------------------------
                //deactivation versions of the previous messages
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_OR && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3any of> <%4> <%6activates>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_OR && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3any of> <%4> <%6deactivates>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //deactivate when all detectors activate
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_AND && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3all of> <%4> <%6activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_AND && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3all of> <%4> <%6deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //deactivate when no more than n of x detectors activate
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_LE && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3no more than> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_LE && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3no more than> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //deactivate when at least n of x detectors activate
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_GE && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3at least> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_GE && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3at least> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                //deactivate when exactly n of x detectors activate
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_EQ && d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3exactly> <%4> of <%6> <%8activate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                } else if (d_action == ACTION_DEACTIVATE && d_logicType == LOGIC_EQ && !d_sourceActivates) {
                    s = format(Intl.intl("Deactivate <%1> when <%3exactly> <%4> of <%6> <%8deactivate>."),
                        HREF_SINKS, sinks, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputs, HREF_ACTIVATE);
                }
            }
            
            // The delay line is always shown while editing, even at zero, so the user has a link
            // to change it; in read-only form it appears only for a positive delay.
            if (d_editable || d_delay.getValueNoUnit() > 0) {
                String delayStr = "<br>";
                if (d_action == ACTION_DEACTIVATE) {
                    delayStr += format(Intl.intl("Delay deactivation by <%1>."), HREF_DELAY,
                        Global.format(d_delay));
                } else if (d_action == ACTION_ACTIVATE) {
                    delayStr += format(Intl.intl("Delay activation by <%1>."), HREF_DELAY,
                        Global.format(d_delay));
                }
                
                s += delayStr;
            }
        } else if (d_input == INPUT_TIME) {
            String sinks = getSinksStr();
            // formatT shows TBEGIN in place of a null time.
            if (d_action == ACTION_ACTIVATE) {
                s = format(Intl.intl("Activate <%1> at t = <%3>."),
                    HREF_SINKS, sinks, HREF_T, formatT());
            } else if (d_action == ACTION_DEACTIVATE) {
                s = format(Intl.intl("Deactivate <%1> at t = <%3>."),
                    HREF_SINKS, sinks, HREF_T, formatT());
            } else if (d_action == ACTION_MULTIPLE) {
                // The editable form ends with a colon, introducing a list of events shown after
                // this sentence.
                if (d_editable)
                    s = format(Intl.intl("Activate and deactivate <%1> based on the following sequence of events:"),
                        HREF_SINKS, sinks);
                else
                    s = format(Intl.intl("Activate and deactivate <%1> based on multiple timed events."),
                        HREF_SINKS, sinks);
            }
        } else if (d_input == INPUT_DEADBAND) {
            String sinks = getSinksStr();
            String measurer = getInputMeasurerStr();
            
            // "%5$s" has no angle brackets, so the measurer name is repeated as plain text without
            // a second link; arguments 1 and 8 are the hrefs of the on/off words, and 6 and 9 are
            // the hrefs of the bound values at 7 and 10.
            if (d_dbUpper) {
                s = format(Intl.intl("Turn <%1off> <%2> when <%4> falls below <%6> and turn <%8on> when %5$s rises above <%9>."),
                    HREF_DBLOWERL, HREF_SINKS, sinks,
                    HREF_MSRSOURCE, measurer,
                    HREF_DBLOWERV, Global.format(d_dbRange[0]),
                    HREF_DBUPPERL, HREF_DBUPPERV, Global.format(d_dbRange[1]));
            } else {
                s = format(Intl.intl("Turn <%1on> <%2> when <%4> falls below <%6> and turn <%8off> when %5$s rises above <%9>."),
                    HREF_DBLOWERL, HREF_SINKS, sinks,
                    HREF_MSRSOURCE, measurer,
                    HREF_DBLOWERV, Global.format(d_dbRange[0]),
                    HREF_DBUPPERL, HREF_DBUPPERV, Global.format(d_dbRange[1]));
            }
        }
        return s;
    }
    
    /**
     * A null time means TBEGIN; any other value goes through the shared unit formatter.
     */
    private String formatT() {
        return d_t == null ? TBEGIN : Global.format(d_t);
    }
    
    /**
     * Returns false on the first failed check for the current input kind, optionally showing an
     * error dialog; custom input always passes.
     */
    public boolean validateData(Component context, boolean popupIfBad, boolean inTests) {
        // Dialogs are parented to the window that contains context.
        Component c = Utils.findParentWindow(context);
        if (d_input == INPUT_TIME) {
            // TBEGIN is accepted only for activation, matching save, which returns no driver for
            // activation at TBEGIN.
            if (d_action == ACTION_DEACTIVATE && d_t == null) {
                if (popupIfBad)
                    JOptionPane.showMessageDialog(c, String.format(
                        Intl.intl("%s may only be entered if the action type is Activate."), TBEGIN),
                        Intl.intl("Invalid Entry"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else if (d_input == INPUT_DEVICE) {
            if (d_srcDetectors.isEmpty()) {
                if (popupIfBad)
                    JOptionPane.showMessageDialog(c, Intl.intl("You must select at least one source detector."),
                        Intl.intl("No Source Detectors Selected"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else if (d_input == INPUT_DEADBAND) {
            if (d_srcMeasurer == null) {
                if (popupIfBad)
                    JOptionPane.showMessageDialog(c, Intl.intl("You must select a source device."),
                        Intl.intl("No Source Device Selected"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // compareTo on the unit values; equal bounds fail too, since the deadband needs a
            // non-empty range.
            if (d_dbRange[0].compareTo(d_dbRange[1]) >= 0) {
                if (popupIfBad)
                    JOptionPane.showMessageDialog(c, Intl.intl("The lower bound of the deadband must be less than the upper bound."),
                        Intl.intl("Invalid Deadband Range"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Builds the operator chain for the current fields and returns its final output pin, or null
     * when nothing needs to drive the sinks. load recognises exactly the chains built here.
     */
    public IOutPin save() {
        IOutPin driver = null;
        // Activation at TBEGIN needs no driver, so null is returned.
        if (d_action == ACTION_ACTIVATE && d_input == INPUT_TIME && d_t == null) {
            driver = null; //nothing
        } else if (d_input == INPUT_TIME) {
           if (d_action == ACTION_ACTIVATE || d_action == ACTION_DEACTIVATE) {
               // The Timer's boolean flag is true for deactivation; its first output pin is the
               // driver.
               driver = new Timer(d_t, d_action == ACTION_DEACTIVATE).getOutputPins().get(0);
           } else if (d_action == ACTION_MULTIPLE) {
           }
        } else if (d_input == INPUT_DEVICE) {
            if (d_action == ACTION_ACTIVATE || d_action == ACTION_DEACTIVATE) {
                boolean invAttached = !d_sourceActivates;
                IOutPin output = null;
                // Several detectors are combined through one operator; each is first inverted when
                // the sources should act on deactivation.
                if (d_srcDetectors.size() > 1) {
                    if (d_logicType == LOGIC_AND || d_logicType == LOGIC_OR) {
                        // AND and OR take every (possibly inverted) detector pin directly on one
                        // multi-connection input pin.
                        ALogicOp op = d_logicType == LOGIC_AND ? new AndOp() : new OrOp();
                        for (IOutPin origin : d_srcDetectors) {
                            IOutPin out = origin;
                            if (invAttached) {
                                NotOp not = new NotOp();
                                not.getInputPin().connect(origin);
                                out = not.getOutputPins().get(0);
                            }
                            op.getInputPin().connect(out);
                        }
                        output = op.getOutputPins().get(0);
                    } else { 
                        AIntCompareOp op = null;
                        if (d_logicType == LOGIC_GE) {
                            // Count logic sums the true inputs and compares the sum. Example: "at
                            // least 2" builds IntGreaterThanOp(1), true for sums of 2 or more; "no
                            // more than 2" builds IntLessThanOp(3), true for sums of 2 or less.
                            op = new IntGreaterThanOp(d_n - 1);
                        } else if (d_logicType == LOGIC_LE) {
                            op = new IntLessThanOp(d_n + 1);
                        } else if (d_logicType == LOGIC_EQ) {
                            op = new IntEqualOp(d_n);
                        }
                        
                        // An unknown logic type leaves op null, so output stays null and no driver
                        // is returned.
                        if (op != null) {
                            SumOp sum = new SumOp();
                            for (IOutPin origin : d_srcDetectors) {
                                IOutPin out = origin;
                                if (invAttached) {
                                    NotOp not = new NotOp();
                                    not.getInputPin().connect(origin);
                                    out = not.getOutputPins().get(0);
                                }
                                sum.getInputPin().connect(out);
                            }
                            op.getInputPin().connect(sum.getOutputPins().get(0));
                            output = op.getOutputPins().get(0);
                        }
                    }
                } else {
                    // An empty detector list leaves output null, so no latch is built and null is
                    // returned.
                    if (d_srcDetectors.size() == 1) {
                        output = d_srcDetectors.get(0);
                        if (invAttached) {
                            NotOp not = new NotOp();
                            not.getInputPin().connect(output);
                            output = not.getOutputPins().get(0);
                        }
                    }
                }
                // Stage order from the source side is latch, then optional delay, then optional
                // inversion for deactivation; load peels these off in reverse order.
                if (output != null) {
                    LatchCtrl latch = new LatchCtrl();
                    latch.getInputPin().connect(output);
                    output = latch.getOutputPins().get(0);
                    if (d_delay.getValueNoUnit() > 0) {
                        TimeDelayCtrl delay = new TimeDelayCtrl(d_delay);
                        delay.getInputPin().connect(output);
                        output = delay.getOutputPins().get(0);
                    }
                    if (d_action == ACTION_DEACTIVATE) {
                        NotOp not = new NotOp();
                        not.getInputPin().connect(output);
                        output = not.getOutputPins().get(0);
                    }
                    driver = output;
                }
            }
        } else if (d_input == INPUT_DEADBAND) {
            if (d_srcMeasurer != null) {
                // Trip direction 1 for d_dbUpper true and 0 otherwise; load maps these back
                // through setDBLogic.
                int up = d_dbUpper ? 1 : 0; //trip direction
                DeadbandCtrl dc = new DeadbandCtrl(up, d_dbRange[0], d_dbRange[1]);
                dc.getInputPin().connect(d_srcMeasurer);
                driver = dc.getOutputPins().get(0);
            }
        } else if (d_input == INPUT_CUSTOM) {
        }
        return driver;
    }
    
    /**
     * Rebuilds the fields from the network connected to customCtrl's input pin by matching the
     * shapes save produces. Fields are set as each stage is recognised, so an unmatched network
     * still leaves them changed before d_input becomes INPUT_CUSTOM.
     */
    public void load(IInPin customCtrl) {
        // No connection means the control has no driver, which save produces for activation at
        // TBEGIN.
        if (customCtrl.getConnections().isEmpty()) {
            //custom control is of null type
            d_action = ACTION_ACTIVATE;
            d_input = INPUT_TIME;
            setT(null);
            return;
        }
        
        // Peels a run of same-kind latch, inverter or delay stages off the single input; the run's
        // kind picks the branch below.
        DupAccumulation dup = accumulateDuplicates(customCtrl.getConnections());
        int dupType = dup.getAccumType();
        boolean invalid = true;
        if (dupType == DupAccumulation.ACCUM_NONE) {
            // Several direct connections or none fit no single-source shape, so invalid stays
            // true.
            if (dup.d_nextInputs.size() != 1) {
                //duplication/no duplication but multiple outputs, not valid 
            } else {
                ISignalSource iInd = dup.d_nextInputs.iterator().next().getAttachedSource();
                // A double compare fed only by a Clock is a timed trip; greater-than activates and
                // any other compare deactivates.
                if (iInd instanceof ADblCompareOp) {
                    ADblCompareOp dbcop = (ADblCompareOp) iInd;
                    if (dbcop.getInputPin().getConnectedSources().size() == 1 &&
                            dbcop.getInputPin().getConnectedSources().iterator().next() instanceof Clock) {
                        d_action = dbcop instanceof DblGreaterThanOp ? ACTION_ACTIVATE : ACTION_DEACTIVATE;
                        d_input = INPUT_TIME;
                        setT(dbcop.getN());
                        invalid = false;
                    }
                } else if (iInd instanceof Timer) {
                    Timer timer = (Timer) iInd;
                    // A Timer that starts on is a deactivator, which matches the flag save passes
                    // for ACTION_DEACTIVATE.
                    boolean isDeactivator = TripFlags.initiallyOn(timer.getAlarmInfo().tripFlags);
                    UnitDouble time = timer.getAlarmInfo().setpoint;
                    d_action = isDeactivator ? ACTION_DEACTIVATE : ACTION_ACTIVATE;
                    d_input = INPUT_TIME;
                    setT(time);
                    invalid = false;
                //customcontrol
                } else if (iInd instanceof CustomCtrl) {
                    CustomCtrl ctrl = (CustomCtrl) iInd;
                    if (ctrl.getInputPin().getConnectedSources().size() == 1 &&
                            ctrl.getInputPin().getConnectedSources().iterator().next() instanceof Clock) {
                        // One trip value maps to a single timed action whose direction comes from
                        // the initial state; several trip values become ACTION_MULTIPLE, with d_t
                        // left unchanged.
                        if (ctrl.getTripValues().size() == 1) {
                            d_action = ctrl.getInitialState() ? ACTION_DEACTIVATE : ACTION_ACTIVATE;
                            d_input = INPUT_TIME;
                            setT(ctrl.getTripValues().first());
                            invalid = false;
                        } else if (ctrl.getTripValues().size() > 1) {
                            d_action = ACTION_MULTIPLE;
                            d_input = INPUT_TIME;
                            invalid = false;
                        }
                    }
                } else if (iInd instanceof DeadbandCtrl) {
                    DeadbandCtrl ctrl = (DeadbandCtrl) iInd;
                    // Only a deadband fed by exactly one measurer pin is recognised.
                    if (ctrl.getInputPin().getConnections().size() == 1) {
                        IOutPin measurer = ctrl.getInputPin().getConnections().iterator().next();
                        d_action = ACTION_MULTIPLE;
                        d_input = INPUT_DEADBAND;
                        // The measurer is set first: it relabels the bounds it holds, and the
                        // saved bounds keep their own unit.
                        setSourceMeasurer((IDoubleOutPin) measurer);
                        setDBBound(ctrl.getLowerBound(), true);
                        setDBBound(ctrl.getUpperBound(), false);
                        // Direction 0 stores d_dbUpper false and 1 stores true; any other
                        // direction keeps the current value.
                        if (ctrl.getTripDirection() == 0) {
                            setDBLogic(true, true);
                        } else if (ctrl.getTripDirection() == 1) {
                            setDBLogic(true, false);
                        }
                        invalid = false;
                    }
                } else if (iInd instanceof IDevice && iInd instanceof ISignalSource && !(iInd instanceof Timer)) {
                    // A device pin connected straight to the control, with no latch stage, is
                    // accepted only when the pin latches by itself.
                    ILogicOutPin output = (ILogicOutPin) dup.d_nextInputs.iterator().next();
                    if (output.latches()) {
                        d_action = ACTION_ACTIVATE;
                        d_input = INPUT_DEVICE;
                        setSources(Arrays.asList(output));
                        invalid = false;
                    }
                }
            }
        } else {
            // From the sink side, save's chain reads inversion, delay, latch, so each stage kind
            // is peeled in that order and the remainder is walked again.
            int action = ACTION_ACTIVATE;
            if (dupType == DupAccumulation.ACCUM_INVERT) {
                // An odd number of chained inverters means deactivation. Example: two NotOps
                // cancel and the action stays ACTION_ACTIVATE.
                if ((dup.d_invertCount % 2) == 1)
                    action = ACTION_DEACTIVATE;
                dup = accumulateDuplicates(dup.d_nextInputs);
                dupType = dup.getAccumType();
            }
            d_action = action;
            UnitDouble tdelay = new UnitDouble(0.0, SI.SECOND);
            // Consecutive delay stages are summed by accumulateDuplicates into a single delay.
            if (dupType == DupAccumulation.ACCUM_TDELAY) {
                tdelay = dup.d_delay;
                dup = accumulateDuplicates(dup.d_nextInputs);
                dupType = dup.getAccumType();
            }
            // The delay is reset to zero when no delay stage was found, so a stale value cannot
            // carry over.
            setDelay(tdelay);
            d_input = INPUT_DEVICE;
            // Without a latch stage nothing matches save's device chains, and the control becomes
            // custom.
            if (dupType == DupAccumulation.ACCUM_LATCH) {
                DupAccumulation dupBelowLatch = accumulateDuplicates(dup.d_nextInputs);
                // Below the latch, an odd inversion with a single device means one source acting
                // on deactivation; an even inversion count falls to the activating branch.
                if (dupBelowLatch.getAccumType() == DupAccumulation.ACCUM_INVERT &&
                        (dupBelowLatch.d_invertCount % 2) == 1) {
                    if (dupBelowLatch.d_nextInputs.size() != 1) {
                        //deactivating condition(s)
                    } else {
                        ISignalSource iInd = dupBelowLatch.d_nextInputs.iterator().next().getAttachedSource();
                        if (iInd instanceof IDevice && !(iInd instanceof Timer)) {
                            setSourceActivates(false);
                            setSources(Arrays.asList((ILogicOutPin) dupBelowLatch.d_nextInputs.iterator().next()));
                            invalid = false;
                        }
                    }
                } else {
                    //activating condition(s)
                    if (dupBelowLatch.d_nextInputs.size() > 0) {
                        ISignalSource iInd = dupBelowLatch.d_nextInputs.iterator().next().getAttachedSource();
                        if (iInd instanceof IDevice && !(iInd instanceof Timer)) {
                            setSourceActivates(true);
                            setSources(Arrays.asList((ILogicOutPin) dupBelowLatch.d_nextInputs.iterator().next()));
                            invalid = false;
                        } else if (iInd instanceof ALogicOp || iInd instanceof AIntCompareOp) {
                            // For AND and OR, the inputs are read straight off the operator; for a
                            // count compare, they are read off the one SumOp feeding it.
                            Set<? extends IOutPin> alarmStates = ((IControl) iInd).getInputPin().getConnections();
                            if (iInd instanceof AIntCompareOp) {
                                Set<? extends IOutPin> sums = ((AIntCompareOp) iInd).getInputPin().getConnections();
                                if (sums.size() == 1 && sums.iterator().next().getAttachedSource() instanceof SumOp)
                                    alarmStates = ((SumOp) sums.iterator().next().getAttachedSource()).getInputPin().getConnections();
                                else
                                    alarmStates = Collections.emptySet();
                            }
                            if (alarmStates.size() > 0) {
                                boolean ok = true;
                                List<ILogicOutPin> devices = new ArrayList();
                                int invCount = 0;
                                int errCount = 0;
                                // Each input must be a device pin, optionally behind an odd run of
                                // inverters; any other stage kind or source counts as an error.
                                for (IOutPin r : alarmStates) {
                                    DupAccumulation alarmState = accumulateDuplicates(Arrays.asList(r));
                                    int dupTypeR = alarmState.getAccumType();
                                    if (dupTypeR == DupAccumulation.ACCUM_INVERT && ((alarmState.d_invertCount % 2) == 1))
                                        invCount++;
                                    else if (dupTypeR != DupAccumulation.ACCUM_NONE)
                                        ++errCount;
                                    if (!alarmState.d_nextInputs.isEmpty()) {
                                        IOutPin inp = alarmState.d_nextInputs.iterator().next();
                                        if (inp.getAttachedSource() instanceof IDevice && !(inp.getAttachedSource() instanceof Timer)) {
                                            devices.add((ILogicOutPin) alarmState.d_nextInputs.iterator().next());
                                        } else {
                                            errCount++;
                                        }
                                    } else {
                                        errCount++;
                                    }
                                }
                                if (errCount > 0)
                                    ok = false;
                                // Inversion must be all or none, since save inverts either every
                                // source or none.
                                if (invCount != 0 && invCount != alarmStates.size())
                                    ok = false;
                                if (ok) {
                                    setSourceActivates(invCount == 0);
                                    setSources(devices);
                                    int logicType = -1;
                                    int n = -1;
                                    // n is recovered by undoing save's offsets. Example:
                                    // IntGreaterThanOp with N 1 gives "at least 2", and
                                    // IntLessThanOp with N 3 gives "no more than 2".
                                    if (iInd instanceof AndOp) {
                                        logicType = LOGIC_AND;
                                    } else if (iInd instanceof OrOp) {
                                        logicType = LOGIC_OR;
                                    } else if (iInd instanceof IntGreaterThanOp) {
                                        logicType = LOGIC_GE;
                                        n = ((AIntCompareOp) iInd).getN() + 1;
                                    } else if (iInd instanceof IntLessThanOp) {
                                        logicType = LOGIC_LE;
                                        n = ((AIntCompareOp) iInd).getN() - 1;
                                    } else if (iInd instanceof IntEqualOp) {
                                        logicType = LOGIC_EQ;
                                        n = ((AIntCompareOp) iInd).getN();
                                    }
                                    // An operator that is neither AND, OR nor one of the three
                                    // count compares leaves invalid set.
                                    if (logicType != -1) {
                                        setLogicType(logicType);
                                        if (n != -1)
                                            setN(n);
                                        invalid = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any unmatched shape becomes custom input; the other fields keep whatever was set before
        // the mismatch.
        if (invalid) {
            d_input = INPUT_CUSTOM;
        }
    }
    
    /**
     * Result of walking one chain: whether a latch was passed, how many inverters, the summed
     * delay, and the pins found below the last stage walked.
     */
    private static class DupAccumulation {
        private static final int ACCUM_LATCH = 0;
        private static final int ACCUM_INVERT = 1;
        private static final int ACCUM_TDELAY = 2;
        private static final int ACCUM_NONE = 3;
        
        private boolean d_latch = false;
        private int d_invertCount = 0;
        private UnitDouble d_delay = new UnitDouble(0.0, SI.SECOND);
        private Collection<? extends IOutPin> d_nextInputs;
        
        public DupAccumulation(Collection<? extends IOutPin> nextInputs) {
            d_nextInputs = nextInputs;
        }
        
        /**
         * Precedence is latch, then inversion, then delay, so a recorded latch always reports as
         * ACCUM_LATCH.
         */
        public int getAccumType() {
            if (d_latch)
                return ACCUM_LATCH;
            if (d_invertCount > 0)
                return ACCUM_INVERT;
            if (d_delay.getValueNoUnit() > 0)
                return ACCUM_TDELAY;
            return ACCUM_NONE;
        }
    }
    
    /**
     * Starts a walk from the given pins; fewer or more than one pin returns at once as ACCUM_NONE
     * with the pins unchanged.
     */
    private DupAccumulation accumulateDuplicates(Collection<? extends IOutPin> nextInputs) {
        DupAccumulation accum = new DupAccumulation(nextInputs);
        accumulateDuplicates(accum);
        return accum;
    }
    
    /**
     * Follows a single connection down through stages of one kind only, replacing d_nextInputs
     * with each stage's inputs. The walk stops at a branch, at any other source, or at a stage of
     * a different kind than the one already recorded.
     */
    private void accumulateDuplicates(DupAccumulation accum) {
        if (accum.d_nextInputs.size() != 1)
            return; //stop recursing
        ISignalSource curInd = accum.d_nextInputs.iterator().next().getAttachedSource();
        if (curInd instanceof LatchCtrl) {
            // Once another kind is recorded, a latch ends the run and stays in d_nextInputs for
            // the caller's next walk.
            if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
                accum.getAccumType() != DupAccumulation.ACCUM_LATCH)
                return; //can't latch if latch would be invalidated by another
            accum.d_latch = true;
            accum.d_nextInputs = ((IControl) curInd).getInputPin().getConnections();
            accumulateDuplicates(accum);
        } else if (curInd instanceof NotOp) {
            if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
                accum.getAccumType() != DupAccumulation.ACCUM_INVERT)
                return; //can't invert if invert would be revoked by another
            // Counts every inverter; callers use the parity to decide the net inversion.
            ++accum.d_invertCount;
            accum.d_nextInputs = ((IControl) curInd).getInputPin().getConnections();
            accumulateDuplicates(accum);
        } else if (curInd instanceof TimeDelayCtrl) {
            if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
                accum.getAccumType() != DupAccumulation.ACCUM_TDELAY)
                return; //can't tdelay if tdelay would be invalidated by another
            TimeDelayCtrl tc = (TimeDelayCtrl) curInd;
            // Delays add up. A zero delay leaves the kind at ACCUM_NONE, so such a stage is passed
            // without fixing the run's kind.
            accum.d_delay = accum.d_delay.add(tc.getTimeDelay());
            accum.d_nextInputs = ((IControl) curInd).getInputPin().getConnections();
            accumulateDuplicates(accum);
        }
    }
}
