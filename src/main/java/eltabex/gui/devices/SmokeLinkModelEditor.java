/*
 * Builds a Swing panel for editing a smoke link model: a description, an obscuration threshold, a
 * smoke species, and a choice between a Heskestad and a Cleary detector specification, each with
 * its own card in a CardLayout. Every input reports its edits to one shared Comm, which passes
 * them on to observers added through addObserver. init loads a model into the fields, or disables
 * the panel when given null, and clears the modified flag. commit copies the fields into the given
 * model inside a task run by the application's task manager. The current combo box choice decides
 * which specification commit builds.
 */
package eltabex.gui.devices;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import eltabex.Intl;
import eltabex.EltaBex;
import eltabex.domain.devices.detectors.SmokeLinkModel;
import eltabex.domain.devices.detectors.SmokeLinkModel.Cleary;
import eltabex.domain.devices.detectors.SmokeLinkModel.Heskestad;
import eltabex.gui.comboboxes.ExSpecComboBox;
import eltabex.unitsystem.UnitSystem;

import thunderheadeng.gui.Comm;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.AOneTimeTask;

/**
 * Edits a SmokeLinkModel.
 */
public class SmokeLinkModelEditor
    implements IEditor<SmokeLinkModel> {

  private static UnitSystem getUnits() {
    return EltaBex.getApp().getUnitSystem();
  }

  private final guiPanel d_edPanel = new guiPanel(new GridBagLayout());
  /**
   * Added as the document listener of every text field and as the action listener of the species
   * combo box, so that any edit reaches the observers registered through addObserver.
   */
  private final Comm d_comm = new Comm();
  private final guiTextField d_fyi;
  private final ValueField<UnitDouble> d_ot;
  private final ExSpecComboBox d_smokeSpecies;

  private final guiComboBox<String> d_cb;
  private final ValueField<UnitDouble> d_hlen; // Heskestad model
  private final guiDoubleField d_cAlphaC; // Cleary model
  private final guiDoubleField d_cBetaC;
  private final guiDoubleField d_cAlphaE;
  private final guiDoubleField d_cBetaE;

  private static final String HESKESTAD = Intl.intl("Heskestad Model");
  private static final String CLEARY = Intl.intl("Cleary Model");

  public SmokeLinkModelEditor() {

    // Row counter for the main grid; each block places its field at yi++, so the next block starts
    // one row lower.
    int yi = 1;
    {
      guiLabel lab = new guiLabel(Intl.intl("Description:"));
      d_fyi = new guiTextField();
      d_fyi.getDocument().addDocumentListener(d_comm);
      GridBagUtil.add(d_edPanel, lab, 0, yi, 1, 1,
          0, 0, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(d_edPanel, d_fyi, 1, yi++, 5, 1,
          0, 0, 6, 6, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
    }

    {
      d_ot = ValueFields.udFld(UnitSystem.getSource(31));
      d_ot.getDocument().addDocumentListener(d_comm);
      guiLabel lab = new guiLabel(Intl.intl("Obscuration Threshold") + ":");
      GridBagUtil.add(d_edPanel, lab, 0, yi, 1, 1,
          0, 0, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(d_edPanel, d_ot, 1, yi++, 1, 1,
          0, 0, 6, 6, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    }

    {
      guiLabel lab = new guiLabel(Intl.intl("Smoke Species:"));
      d_smokeSpecies = new ExSpecComboBox(EltaBex.getApp()
          .getMediator().getExSpecList(),
          null, Intl.intl("Default"));
      d_smokeSpecies.addActionListener(d_comm);
      GridBagUtil.add(d_edPanel, lab, 0, yi, 1, 1,
          0, 0, 6, 6, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(d_edPanel, d_smokeSpecies, 1, yi++, 2, 1,
          0, 0, 6, 0, GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.WEST);
    }

    // One card per detector specification, switched by the combo box
    {
      guiLabel lab = new guiLabel(Intl.intl("Detector Specification") + ":");
      String[] items = {HESKESTAD, CLEARY};
      d_cb = new guiComboBox<String>(items);

      // Cards are keyed by the same translated strings that fill the combo box, so show(cardPanel,
      // selectedItem.toString()) always finds the matching card.
      final CardLayout cards = new CardLayout(0, 0);
      final guiPanel cardPanel = new guiPanel(cards);
      final guiPanel heskestad = new guiPanel(new GridBagLayout());
      final guiPanel cleary = new guiPanel(new GridBagLayout());
      cardPanel.add(heskestad, HESKESTAD);
      cardPanel.add(cleary, CLEARY);
      cards.addLayoutComponent(heskestad, HESKESTAD);
      cards.addLayoutComponent(cleary, CLEARY);

      GridBagUtil.add(d_edPanel, lab, 0, yi, 1, 1,
          0, 0, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(d_edPanel, d_cb, 1, yi++, 2, 1,
          0, 0, 12, 6, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(d_edPanel, cardPanel, 0, yi, 3, 1,
          0, 30, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0, GridBagConstraints.NORTHWEST);

      d_cb.addActionListener(new ActionListener() {
        // Starts at HESKESTAD because that is the first combo item and the first card added, which
        // CardLayout shows first.
        private Object last = HESKESTAD;
        @Override
        public void actionPerformed(ActionEvent evt) {
          Object o = d_cb.getSelectedItem();
          // Compares by reference, which works because the combo items are the HESKESTAD and
          // CLEARY constants themselves; reselecting the current item does nothing.
          if (o != last) {
            cards.show(cardPanel, d_cb.getSelectedItem().toString());
            // Switching cards changes which specification commit will build, so it counts as an
            // edit even though no text field changed.
            d_edPanel.setModified(true);
            d_comm.touch(this);
            last = o;
          }
        }
      });

      {
              /* Entries for the Heskestad model */
        int y = 0;
        d_hlen = ValueFields.udFld(UnitSystem.getSource(0));
        d_hlen.getDocument().addDocumentListener(d_comm);
        lab = new guiLabel(Intl.intl("Characteristic Length") + ":");
        GridBagUtil.add(heskestad, lab, 0, y, 1, 1,
            0, 0, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(heskestad, d_hlen, 1, y++, 1, 1,
            0, 0, 0, 6, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.EAST);
        GridBagUtil.addGlue(heskestad);
      }
      {
                /* Entries for the Cleary model */
        d_cAlphaC = new guiDoubleField();
        d_cBetaC = new guiDoubleField();
        d_cAlphaE = new guiDoubleField();
        d_cBetaE = new guiDoubleField();

        d_cAlphaC.getDocument().addDocumentListener(d_comm);
        d_cBetaC.getDocument().addDocumentListener(d_comm);
        d_cAlphaE.getDocument().addDocumentListener(d_comm);
        d_cBetaE.getDocument().addDocumentListener(d_comm);

        lab = new guiLabel("Alpha C:");
        guiLabel betaCLab = new guiLabel("Beta C:");
        guiLabel alphaELab = new guiLabel("Alpha E:");
        guiLabel betaELab = new guiLabel("Beta E:");

        GridBagUtil.add(cleary, lab, 0, 0, 1, 1, 0, 0, 6, 12,
            GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, d_cAlphaC, 1, 0, 1, 1, 0, 0, 6, 30,
            GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, betaCLab, 0, 1, 1, 1, 0, 0, 0, 12,
            GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, d_cBetaC, 1, 1, 1, 1, 0, 0, 0, 30,
            GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.add(cleary, alphaELab, 2, 0, 1, 1, 0, 0, 6, 12,
            GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, d_cAlphaE, 3, 0, 1, 1, 0, 0, 6, 0,
            GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, betaELab, 2, 1, 1, 1, 0, 0, 0, 12,
            GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(cleary, d_cBetaE, 3, 1, 1, 1, 0, 0, 0, 0,
            GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.addGlue(cleary);
      }
    }

    // Starts with no model, so the panel is disabled and unmodified until a caller passes one to
    // init.
    init(null);
  }

  @Override
  public void addObserver(Observer o) {
    d_comm.addObserver(o);
  }

  @Override
  public void removeObserver(Observer o) {
    d_comm.deleteObserver(o);
  }

  @Override
  public void init(SmokeLinkModel slm) {
    // A null model disables the panel and leaves the old field contents in place; only a non-null
    // model is loaded.
    d_edPanel.setEnabled(slm != null);
    if (slm != null) {
      d_fyi.setText(slm.getFYI());

      // Fills both cards with default specifications first, so the card the model does not use
      // shows defaults instead of values left from a previously loaded model.
      initSpec(new Cleary());
      initSpec(new Heskestad());

      d_ot.setValue(slm.getActivationObscuration());
      // Loaded after the defaults so that its card is the one left selected and its values win.
      initSpec(slm.getSpec());
      d_smokeSpecies.setSelectedItem(slm.getSmokeSpecies());
    }
    // Done last so that the selection changes made while loading, which the combo box listener may
    // report as edits, do not leave the panel marked modified.
    d_edPanel.setModified(false);
  }

  /**
   * Selects the card for the given specification and copies its values into that card's fields; a
   * null or other ISpec type changes nothing.
   */
  private void initSpec(SmokeLinkModel.ISpec s) {
    if (s instanceof Heskestad) {
      Heskestad h = (Heskestad) s;
      d_cb.setSelectedItem(HESKESTAD);
      d_hlen.setValue(h.d_length);
    } else if (s instanceof Cleary) {
      Cleary c = (Cleary) s;
      d_cb.setSelectedItem(CLEARY);
      d_cAlphaC.setValue(c.d_cAlpha);
      d_cBetaC.setValue(c.d_cBeta);
      d_cAlphaE.setValue(c.d_eAlpha);
      d_cBetaE.setValue(c.d_eBeta);
    }
  }

  @Override
  public boolean isModified() {
    return d_edPanel.isModified();
  }

  @Override
  public SmokeLinkModel commit(final SmokeLinkModel slm) {
    // Callers must pass an existing model and call only after an edit; these asserts are checked
    // only when assertions are enabled.
    assert slm != null;
    assert isModified();
    // All changes to the model are grouped in a single task, which the task manager runs under the
    // label given to exec.
    AOneTimeTask task = new AOneTimeTask() {
      public void run() {
        slm.setFYI(d_fyi.getText());
        slm.setActivationObscuration(d_ot.getValue());
        slm.setSmokeSpecies(d_smokeSpecies.getSelectedItem());

        // Reference comparison again relies on the combo items being these constants; if neither
        // matches, the model keeps its current specification.
        if (d_cb.getSelectedItem() == HESKESTAD) {
          slm.setSpec(new Heskestad(d_hlen.getValue()));
        } else if (d_cb.getSelectedItem() == CLEARY) {
          // Builds a new Cleary object from the four text fields in the order alpha C, beta C,
          // alpha E, beta E.
          slm.setSpec(new Cleary(d_cAlphaC.getValue(),
              d_cBetaC.getValue(), d_cAlphaE.getValue(),
              d_cBetaE.getValue()));

        }
      }
    };
    EltaBex.getApp().getMediator().getTaskManager()
        .exec(task, Intl.intl("Edit Smoke Detector Model"));
    // Clears the flag after the task is passed to exec, so isModified reports false until the next
    // edit.
    d_edPanel.setModified(false);
    return slm;
  }

  @Override
  public SmokeLinkModel preview(SmokeLinkModel shell) {
    /*
     * This function is an intentional no-op.  There is nothing to preview
     * in this dialog.
     */
    return null;
  }

  @Override
  public guiPanel getEditorPanel() {
    return d_edPanel;
  }

  /**
   * Delegates to the editor panel, which checks its fields and, depending on the flags, updates
   * the display and shows an error message.
   */
  public boolean validateData(boolean updateGUI, boolean errMsg) {
    return d_edPanel.validateData(updateGUI, errMsg);
  }

}
