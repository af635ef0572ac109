// Stand-in for the maker's wrapper of a native CAD library: the options asked before a CAD import.
package thunderheadeng.teigha;

import java.awt.Window;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import eltabex.Intl;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitSource;

/** Shows the file and its entity count; asks the drawing's length unit and the triangulation values. */
public class TeighaImportDlg extends guiDialog {
    /** The unit the drawing's coordinates are in. */
    public static class OptionsPnl extends guiPanel {
        private final guiComboBox<Unit> d_unit = new guiComboBox<>(new Unit[] { SI.MILLI(SI.METER),
                SI.CENTI(SI.METER), SI.METER, NonSI.INCH, NonSI.FOOT });

        OptionsPnl(Unit unit) {
            d_unit.setSelectedItem(unit);
            new GridBagHelper(this).addRow(new Object[] { Intl.intl("Length unit:"), d_unit });
        }

        public Unit getLengthUnit() {
            return d_unit.getSelectedItem();
        }
    }

    /** How finely curved surfaces are cut into faces. */
    public static class QualityPnl extends guiPanel {
        private final guiDoubleField d_normTol = new guiDoubleField();
        private final guiDoubleField d_betweenKnots = new guiDoubleField();

        QualityPnl() {
            d_normTol.setValue(15.0);
            d_betweenKnots.setValue(2.0);
            GridBagHelper h = new GridBagHelper(this);
            h.addRow(new Object[] { Intl.intl("Normal tolerance (degrees):"), d_normTol });
            h.addRow(new Object[] { Intl.intl("Points between knots:"), d_betweenKnots });
        }

        public double getNormTol() {
            return d_normTol.getValue();
        }

        public double getBetweenKnots() {
            return d_betweenKnots.getValue();
        }
    }

    private final OptionsPnl d_options;
    private final QualityPnl d_quality = new QualityPnl();

    /** The length unit starts as lengthSource's unit when it is listed. */
    public TeighaImportDlg(Window owner, UnitSource lengthSource, String path, TeighaJni jni) {
        super(owner, Intl.intl("CAD Import"), OK | CANCEL);
        d_options = new OptionsPnl(lengthSource.getUnit());
        GridBagHelper h = new GridBagHelper(getDialogPane());
        h.addRow(new Object[] { Intl.intl("File:"), path });
        h.addRow(new Object[] { Intl.intl("Entities:"), String.valueOf(jni.getNumEntities()) });
        h.addFilledRow(new TitleSeparator(Intl.intl("Options")));
        h.addFilledRow(d_options);
        h.addFilledRow(new TitleSeparator(Intl.intl("Triangulation")));
        h.addFilledRow(d_quality);
    }

    public OptionsPnl getOptionsPnl() {
        return d_options;
    }

    public QualityPnl getQualityPnl() {
        return d_quality;
    }
}
