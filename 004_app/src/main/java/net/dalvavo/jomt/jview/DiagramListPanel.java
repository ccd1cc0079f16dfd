/*
 * Shows the project's visible diagrams in a Swing table, either as a plain three-column list or as
 * an editable four-column table with a leading check column. Both modes fill their model from
 * buildDiagramRows, which walks the project's structure tree through loadDiagrams. refresh repeats
 * that walk and rewrites the name, kind and parent cells in place, finding each column by its
 * header label. Selection queries read the name column, so callers get Diagram objects back. The
 * table, model and column names are inherited fields that initListTable or initDiagramTable must
 * set before the constructor wraps the table in a scroll pane.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jutil.DiagramIconUtil;
import common.DataTableModel;
import common.IteratorUtil;
import app.ui.property.AdapterFactoryProvider;
import app.ui.property.DependencyUtil2;
import app.ui.property.EditableTable;
import app.ui.property.IconCache;
import app.ui.property.AppRegistry;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.jmodel.DiagramKinds;
import net.dalvavo.jomt.jutil.ListTable;
import net.dalvavo.jomt.jutil.DiagramVisibility;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.AdapterFactoryTreeIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table panel listing the diagrams of the current project.
 */
public class DiagramListPanel extends TablePanel {

	private static final long serialVersionUID = 6713197180106048211L;
	/**
	 * Header labels are resolved once, when the class loads, and also act as the keys by which
	 * columns are looked up in the table.
	 */
	protected static final String kindLabel = getLabel("projectview.table.header.kind.label");
	protected static final String parentLabel = getLabel("projectview.table.header.parent.label");

	private boolean showCheckColumn;
	private boolean showKindColumn;
	private boolean showParentColumn;
	private static final Logger LOG = LoggerFactory.getLogger(DiagramListPanel.class);

	/**
	 * Creates the panel listing the project's diagrams.
	 */
	public DiagramListPanel(boolean isList, boolean showCheckColumn, boolean showKindColumn,
			boolean showParentColumn) {

		this.showCheckColumn = showCheckColumn;
		this.showKindColumn = showKindColumn;
		this.showParentColumn = showParentColumn;

		setLayout(new BorderLayout());

		// The flag picks the table type and is also passed on as the row-layout flag. As a result,
		// list mode always gets three-cell rows, and table mode gets four-cell rows with a leading
		// false check value.
		if (isList) {
			initListTable(isList);
		} else {
			initDiagramTable(isList);
		}
		// Created only after the table exists, because both init methods assign the table field.
		scrollPane = new JScrollPane(table);
		add("Center", scrollPane);
	}

	private void initListTable(boolean withCheck) {
		columnNames = new String[3];
		columnNames[0] = nameLabel;
		columnNames[1] = kindLabel;
		columnNames[2] = parentLabel;
		Object[][] data = buildDiagramRows(columnNames.length, withCheck);

		model = new DataTableModel(data, columnNames);
		table = new ListTable();
		table.setModel(model);
		table.setShowGrid(true);
		table.getColumnModel().setColumnMargin(IconCache.scale(0));
		// The kind column is capped so the name and parent columns get the remaining width.
		table.getColumn(kindLabel).setPreferredWidth(IconCache.scale(40));
		table.getColumn(kindLabel).setMaxWidth(IconCache.scale(40));
		//select whole row
		table.setRowSelectionAllowed(true);
		// Sorting starts on the name column, located by its header label.
		model.setSortColumn(findColumnIndex(table, nameLabel));
		table.getColumn(nameLabel).setCellRenderer(new EObjectCellRenderer());
		table.setName("diagramtable");
		table.getTableHeader().addMouseListener(this);
	}

	private void initDiagramTable(boolean withCheck) {
		columnNames = new String[4];
		columnNames[0] = "C";
		columnNames[1] = nameLabel;
		columnNames[2] = kindLabel;
		columnNames[3] = parentLabel;
		Object[][] data = buildDiagramRows(columnNames.length, withCheck);

		model = new DataTableModel(data, columnNames);
		// Table mode adds drag-and-drop transfer and a selection listener, which the list table
		// does not get.
		table = new EditableTable(model);
		table.setTransferHandler(new ElementTransferHandler());
		table.setShowGrid(true);
		table.getColumnModel().setColumnMargin(IconCache.scale(0));
		// The check column is kept narrow because it holds only the boolean cell.
		table.getColumn("C").setMaxWidth(IconCache.scale(30));
		table.getColumn(kindLabel).setPreferredWidth(IconCache.scale(130));
		table.getColumn(kindLabel).setMaxWidth(IconCache.scale(200));
		//select whole row
		table.setRowSelectionAllowed(true);
		model.setSortColumn(findColumnIndex(table, nameLabel));
		table.getColumn(nameLabel).setCellRenderer(new EObjectCellRenderer());
		table.getTableHeader().addMouseListener(this);
		table.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Shows an EObject cell by its display name. When the value is not an EObject, or has no
	 * display name, the default rendering of its toString text is used.
	 */
	private class EObjectCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 3585399040055972764L;

		@Override
		protected void setValue(Object value) {
			if (value instanceof EObject) {
				String displayName = DependencyUtil2.getDisplayName((EObject) value);
				if (displayName != null) {
					setText(displayName);
					return;
				}
			}
			super.setValue(value);
		}
	}

	/**
	 * Build the data of every row in the table except the header.
	 */
	private Object[][] buildDiagramRows(final int noOfColumn, boolean isList) {
		List<Diagram> list = loadDiagrams();
		// Returns null, not an empty array, when the project has no visible diagrams, so callers
		// must check for null, as refresh does.
		if (list == null || list.size() == 0) {
			return null;
		}
		// In list mode the row layout is diagram, kind, icon; in table mode it is false, diagram,
		// type text, icon. The icon always lands in the final column, which carries the parent
		// label; for example, a three-column list row becomes {diagram, kind, icon}.
		Object[][] dataRows = new Object[list.size()][noOfColumn];
		int row = 0;
		for (Object object : list) {
			int col = 0;
			if (object instanceof Diagram) {
				Diagram diagram = (Diagram) object;
				if (isList) {
					dataRows[row][col++] = diagram;
					dataRows[row][col++] = DiagramKinds.getKind(diagram);
				} else {
					dataRows[row][col++] = false;
					dataRows[row][col++] = diagram;
					dataRows[row][col++] = DependencyUtil2.getTypeText(diagram);
				}
				dataRows[row][col] = DiagramIconUtil.getIcon(diagram);
			}
			row++;
		}
		return dataRows;
	}

	private List<Diagram> loadDiagrams() {
		// Walks the project tree as presented by the structure-tree adapter factory, starting at
		// the resource root, so only diagrams reachable through that tree appear. The
		// DiagramVisibility filter then drops any diagram it rejects.
		EditingDomain domain = AppRegistry.instance.getProjectContext().elementFilter.getDomain();
		AdapterFactory adapterFactory =
				AdapterFactoryProvider.create(domain, "net.dalvavo.StructureTree");
		Object resourceRoot = ProjectManager.getResourceRoot(domain.getResourceSet());
		TreeIterator<Object> it = new AdapterFactoryTreeIterator(adapterFactory, resourceRoot);
		return (List) IteratorUtil.filter(it, Diagram.class::isInstance).filter(Diagram.class::isInstance)
				.filter(DiagramVisibility.getInstance()::accepts).map(Diagram.class::cast)
				.collect(Collectors.toList());
	}

	/**
	 * Rebuilds the rows from a fresh tree walk and writes them into the existing model. isList
	 * must match the mode the panel was built with, because it chooses both the row width and the
	 * offset that skips the check value.
	 */
	void refresh(boolean isList) {
		// change display that diagram
		String[] columnNames = new String[3];
		columnNames[0] = nameLabel;
		columnNames[1] = kindLabel;
		columnNames[2] = parentLabel;
		// Example: in table mode rows have four cells and off is 1, so cells 1, 2 and 3 go to the
		// name, kind and parent columns, and the check column is not rewritten.
		Object[][] data = buildDiagramRows(isList ? columnNames.length : columnNames.length + 1, isList);
		int off = isList ? 0 : 1;
		// When there are no diagrams, the model is emptied and nothing is written.
		if (data == null) {
			model.setNumRows(0);
			return;
		}
		model.setNumRows(data.length);
		// Columns are found by header label rather than by fixed position, so the same loop serves
		// both layouts.
		int colName = findColumnIndex(table, nameLabel);
		int colKind = findColumnIndex(table, kindLabel);
		int colParent = findColumnIndex(table, parentLabel);
		for (int row = 0; row < data.length; row++) {
			table.setValueAt(data[row][off], row, colName);
			table.setValueAt(data[row][off + 1], row, colKind);
			table.setValueAt(data[row][off + 2], row, colParent);
		}
		// Old selection indices would point at rebuilt rows, so the selection is cleared and the
		// name sort is reapplied to the new data.
		table.clearSelection();
		model.setSortColumn(findColumnIndex(table, nameLabel));
	}

	/**
	 * This method selects a row at Point p.
	 *
	 * @param p point to select row
	 */
	public void selectRowAt(Point p) {
		// rowAtPoint gives -1 for a point outside the rows; the check filters that out and leaves
		// the selection unchanged.
		int row = table.rowAtPoint(p);
		if (row >= 0 && row < table.getRowCount()) {
			table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * selected item
	 */
	public Object getSelectedItem() {
		// Reads the name cell, which holds the Diagram itself, of the first selected row. Returns
		// null when nothing is selected or the name column cannot be found.
		int _row = table.getSelectedRow();
		int _col = findColumnIndex(table, nameLabel);
		if (_row == -1 || _col == -1) {
			return null;
		}
		return table.getValueAt(_row, _col);
	}

	/**
	 * selected items
	 */
	public List getSelectedItems() {
		List selectedElements = new ArrayList();
		// Collects the name cell, the Diagram, of each selected row in ascending row order; an
		// empty selection gives an empty list.
		int[] selectedRow = table.getSelectedRows();
		int col = findColumnIndex(table, nameLabel);
		for (int i = 0; i < selectedRow.length; i++) {
			selectedElements.add(table.getValueAt(selectedRow[i], col));
		}
		return selectedElements;
	}

	public void clear() {
		// Assumes the model is a DataTableModel, which both init methods create.
		DataTableModel tableModel = ((DataTableModel) getTable().getModel());
		Vector dataVector = tableModel.getDataVector();
		// Empties the rows in place and notifies the model's listeners.
		dataVector.clear();
		tableModel.fireTableDataChanged();
	}
}
