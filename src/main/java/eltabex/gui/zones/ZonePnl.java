/*
 * Edits one zone: its read-only name, its color, its bounding box, and a table of leakage areas to
 * each other zone. init loads a zone into the fields and the leak table model, and clears the
 * modified flag. preview validates and then writes only color and box straight to the zone. commit
 * runs the color, box and leak writes together as one "Edit Zone" task through the mediator's task
 * manager. Outer zones disable the panel and are returned unchanged by commit. Leak edits live
 * only in the table model's map until commit writes them into the domain's bridge collection.
 */
package eltabex.gui.zones;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.table.AbstractTableModel;

import org.jscience.physics.units.Unit;

import eltabex.Intl;
import eltabex.PyroMod;
import eltabex.EltaBex;
import eltabex.domain.GeomUtil;
import eltabex.domain.zones.Leak;
import eltabex.domain.zones.LeakUtil;
import eltabex.domain.zones.Zone;
import eltabex.geom.Geometry;
import eltabex.gui.geom.AABoxGeomEditor;
import eltabex.util.Util;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.colorscheme.ColorButton;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.units.UnitAABox;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.AOneTimeTask;
import thunderheadeng.util.LinkedIdentityHashMap;
import thunderheadeng.util.SortCache;

public class ZonePnl extends guiPanel implements IEditor<Zone> {
	private final guiTextField		d_nameFld;
	private final ColorButton		d_colorBtn;
	private final AABoxGeomEditor	d_boxPnl;
	private final LeakTblMdl		d_leakTblMdl;
	private final guiTable			d_leakTable;
	
	public ZonePnl() {
		super(new GridBagLayout());
		
		guiLabel nameLbl = new guiLabel(Intl.intl("Name:"));
			d_nameFld = new guiTextField();
			// The name is display-only; save never writes it back.
			d_nameFld.setEditable(false);
		guiLabel colorLbl = new guiLabel(Intl.intl("Color:"));
			d_colorBtn = new ColorButton();
			// Pinning the minimum to the preferred size keeps the layout from shrinking the color
			// button.
			d_colorBtn.setMinimumSize(d_colorBtn.getPreferredSize());
		
		d_boxPnl = new AABoxGeomEditor(false, true);
		TitleSeparator geomTitleSep = new TitleSeparator(Intl.intl("Bounding Box"));
		
		TitleSeparator leaksTitleSep = new TitleSeparator(Intl.intl("Leakage Areas"));
		d_leakTblMdl = new LeakTblMdl(EltaBex.getApp().getMediator());
		d_leakTable = new guiTable(d_leakTblMdl, 0);
		guiTableEditor leakTblEditor = new guiTableEditor(d_leakTable, 0);
		d_leakTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
		
		// y is pre-incremented, so rows run from 1: name, color, leak title, leak table, box
		// title, box editor. Only the leak table has vertical weight, so it takes any extra
		// height.
		int y = 0;
		GridBagUtil.add(this, nameLbl, 0, ++y, 1, 1, 0, 0, 6, 0, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, d_nameFld, 1, y, 1, 1, 0, 6, 6, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, colorLbl, 0, ++y, 1, 1, 0, 0, 6, 0, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, d_colorBtn, 1, y, 1, 1, 0, 6, 6, 0, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
		
		GridBagUtil.add(this, leaksTitleSep, 0, ++y, 2, 1, 0, 0, 6, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, leakTblEditor, 0, ++y, 2, 1, 0, 12, 6, 0, GridBagConstraints.BOTH, 1.0, 1.0, GridBagConstraints.WEST);
		
		GridBagUtil.add(this, geomTitleSep, 0, ++y, 2, 1, 0, 0, 6, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, d_boxPnl, 0, ++y, 2, 1, 0, 12, 0, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
	}

	@Override public guiPanel getEditorPanel() { return this; }
	
	/**
	 * Returns null when validation fails. Otherwise it writes color and box directly, without a
	 * task, and leaves leaks untouched.
	 */
	@Override public Zone preview(Zone dataObj) {
		if (!validateData(false, false))
			return null;
		
		save(dataObj);
		return dataObj;
	}

	@Override public void init(Zone dataObj) {
		// Null and outer zones both disable the panel. With null, the fields keep their previous
		// contents but the modified flag is still reset.
		setEnabled(dataObj != null && !dataObj.isOuter());
		
		if (dataObj != null) {
			d_nameFld.setText(dataObj.getName());
			d_colorBtn.setColor(dataObj.getColor());
			d_boxPnl.load(new AABoxGeom(GeomUtil.getBounds(dataObj)));
			d_leakTblMdl.load(dataObj);
		}
		
		setModified(false);
	}
	
	@Override public Zone commit(final Zone dataObj) {
		if (dataObj.isOuter())
			return dataObj;
		
		// Running both saves inside one task makes the color, box and leak changes a single "Edit
		// Zone" operation.
		AOneTimeTask editTsk = new AOneTimeTask() {
			@Override public void run() {
				save(dataObj);
				d_leakTblMdl.save(dataObj);
			}
		};
		
		EltaBex.getApp().getMediator().getTaskManager().exec(editTsk, Intl.intl("Edit Zone"));
		setModified(false);
		return dataObj;
	}

	protected void save(Zone dataObj) {
		if (dataObj.isOuter())
			return;
		
		dataObj.setColor(d_colorBtn.getColor());
		
		AABoxGeom geom = d_boxPnl.save();
		// Converts the edited geometry's bounding box into a unit-carrying box in Geometry.LU.
		dataObj.setBox(new UnitAABox(geom.getBoundingBox(new AABox()), Geometry.LU));
	}
	
	/**
	 * Table model with one row per zone other than the edited one, in sorted order. Column 0 is
	 * the zone name; column 1 is the editable leak area to that zone.
	 */
	private static class LeakTblMdl extends AbstractTableModel {
		private static final int COL_ZONE			= 0;
		private static final int COL_LEAK_AREA		= 1;
				
		private final PyroMod		d_domain;
		private final Unit			d_areaUnit;
		
		private SortCache<Zone>				d_sortedZones;
		/**
		 * Keyed by zone identity, holding the leak area to that zone; a zone with no entry has
		 * zero area.
		 */
		private Map<Zone, UnitDouble>		d_leaks;
		
		public LeakTblMdl(PyroMod domain) {
			d_domain = domain;
			// Unit used for the column header, for displayed values and for values typed into the
			// table.
			d_areaUnit = EltaBex.getApp().getUnitSystem().getUnit(68);
			d_leaks = new LinkedIdentityHashMap<>();
			d_sortedZones = new SortCache<>(Collections.<Zone>emptyList());
		}

		public void load(final Zone dataFrom) {
			// Excludes the edited zone itself, so the table never offers a leak from a zone to
			// itself.
			Collection<Zone> rawZones = d_domain.getZoneMgr().flatten(new Predicate<Zone>() {
				@Override
				public boolean test(Zone obj) {
					return obj != dataFrom;
				}
			});
			d_sortedZones = new SortCache<>(Util.sort(rawZones));
			
			d_leaks.clear();
			// Each existing leak is stored under the zone on its other side. If two leaks reach
			// the same zone, the later one overwrites the earlier.
			for (Leak leak : LeakUtil.getLeaks(d_domain, dataFrom)) {
				Zone other = leak.otherZone(dataFrom);
				d_leaks.put(other, leak.area);
			}
			
			fireTableDataChanged();
		}

		public void save(Zone dataTo) {
			// Replaces rather than merges. Every current leak of the zone is removed from the
			// bridges, then one new Leak is added per map entry. Rows at zero area therefore end
			// up with no leak at all.
			Collection<Leak> rawLeaks = LeakUtil.getLeaks(d_domain, dataTo);
			List<Leak>	leaksRem = new ArrayList<>(rawLeaks);
			d_domain.getBridges().removeAll(leaksRem);
			
			List<Leak> leaksNew = new ArrayList<>(d_leaks.size());
			for (Map.Entry<Zone, UnitDouble> entry : d_leaks.entrySet())
				leaksNew.add(new Leak(dataTo , entry.getKey(), entry.getValue()));
			
			d_domain.getBridges().addAll(leaksNew);
		}

		@Override public int getRowCount() { return d_sortedZones.size(); }
		@Override public int getColumnCount() {	return 2; }

		@Override public Class<?> getColumnClass(int c) {
			switch (c) {
				case COL_ZONE:
					return String.class;
				case COL_LEAK_AREA:
					return Double.class;
				default:
					return null;
			}
		}

		@Override public String getColumnName(int c) {
			switch (c) {
				case COL_ZONE:
					return Intl.intl("Zone");
				case COL_LEAK_AREA:
					return Intl.intl("Leak Area") + " (" + d_areaUnit + ")";
				default:
					return null;
			}
		}

		@Override public boolean isCellEditable(int r, int c) {
			return c == COL_LEAK_AREA;
		}
		
		@Override public Object getValueAt(int r, int c) {
			Zone zone = d_sortedZones.get(r);
			
			switch (c) {
				case COL_ZONE:
					return zone.getName();
				case COL_LEAK_AREA: {
					UnitDouble leak = d_leaks.get(zone);
					// A missing entry shows 0.0. Stored areas are converted into the table's area
					// unit for display.
					return leak == null ? 0.0 : leak.getValue(d_areaUnit);
				}
				default:
					return null;
			}
		}
		
		@Override public void setValueAt(Object value, int r, int c) {
			
			switch (c) {
				case COL_LEAK_AREA: {
					Double valueDbl = (Double)value;
					// Negative input is ignored silently and the cell keeps its old value.
					if (valueDbl != null && valueDbl < 0.0) return;
					
					Zone zone = d_sortedZones.get(r);
					// Entering 2.5 stores 2.5 in the area unit. Entering 0 or clearing the cell
					// removes the entry, so save creates no leak for that zone.
					if (valueDbl != null && valueDbl != 0.0)
						d_leaks.put(zone, new UnitDouble(valueDbl, d_areaUnit));
					else
						d_leaks.remove(zone);
					
					// Only the edited cell is repainted, because no other row depends on this
					// value.
					fireTableCellUpdated(r, c);
				}
			}
		}
	}
}
