/*
 * Builds a dialog that asks the user to pick one reaction from a reaction list, with a null entry
 * shown as "None". The constructor fills a combo box from the flattened, sorted reactions and
 * preselects the list's current active reaction. It then lays out a prompt row above a
 * label-and-combo row. Callers read the choice through getSelectedReac.
 */
package eltabex.gui.reaction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import eltabex.Intl;
import eltabex.domain.reaction.Reaction;
import eltabex.domain.reaction.ReactionList;
import eltabex.util.Util;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class SetActiveReacDlg extends guiDialog {
	private guiComboBox<Reaction>	d_combo		= null;
	
	
	public SetActiveReacDlg(ReactionList reactions) {
		// Uses the localized default title and prompt together with the inherited OK option set.
		this(Intl.intl("Set Active Reaction"), Intl.intl("Please set an active reaction:"), reactions, OK);
	}
	
	public SetActiveReacDlg(String title, String text, ReactionList reactions, int options) {   
		super(Application.getApp().getMainFrame(), title, options);
		
		d_combo = getCombo(reactions);
		
		guiLabel promptLbl = new guiLabel(text);

		guiLabel reacLbl = new guiLabel(Intl.intl("Reaction:"));

		guiPanel dialogPane = getDialogPane();
		dialogPane.setLayout(new GridBagLayout());
		// The prompt spans both grid columns in row 0. The label and combo share row 1, and only
		// the prompt and combo take extra horizontal space.
		GridBagUtil.add(dialogPane, promptLbl, 0, 0, 2, 1, 0, 0, 12, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(dialogPane, reacLbl, 0, 1, 1, 1, 0, 0, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(dialogPane, d_combo, 1, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
	}

	private static guiComboBox<Reaction> getCombo(ReactionList reactions) {
		List<Reaction> flat = Util.sort(reactions.flatten());
		// Makes sure the combo offers a null ("None") choice, put first when it has to be added.
		// This lets the user clear the active reaction.
		if (!flat.contains(null))
			 flat.add(0, null);

		guiComboBox<Reaction> combo = new guiComboBox<Reaction>(flat);
		// The renderer keeps the reaction that was active when the combo was built. Its highlight
		// therefore marks that original reaction, not whatever is currently selected.
		combo.setRenderer(new ReactionListCellRenderer(reactions.getActiveReaction()));
		combo.setSelectedItem(reactions.getActiveReaction());
		return combo;
	}

	/**
	 * Returns null when the "None" entry is chosen.
	 */
	public Reaction getSelectedReac() { return d_combo.getSelectedItem(); }
	
	private static class ReactionListCellRenderer extends DefaultListCellRenderer {
		private Reaction	d_active;
		
		public ReactionListCellRenderer(Reaction active) {
			d_active = active;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			String none = Intl.intl("None");
			String active = Intl.intl("Active");
			
			// Comparisons are by identity and give four cases. Null while no reaction is active
			// gives bold italic None. Null otherwise gives plain italic None. The active reaction
			// gets its name in bold with "(Active)". Any other reaction shows just its name.
			if (value == null && value == d_active)
				setText(String.format("<html><i><b>%s</b></i>", none));
			else if (value == null && value != d_active)
				setText(String.format("<html><i>%s</i>", none));
			else if (value != null && value == d_active)
				setText(String.format("<html><b>%s (%s)</b>", ((Reaction) value).getName(), active));
			else if (value != null && value != d_active)
				setText(String.format("<html>%s", ((Reaction) value).getName()));
			
			return this;
		}
	}
}
