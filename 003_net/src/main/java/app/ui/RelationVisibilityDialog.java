/*
 * Lists cross references in a table sorted by source, relationship and target, and on OK runs a
 * job that applies ShowRelationshipCommand to the selected rows and the given relation class. A
 * row filter always hides rows whose RELATIONSHIP_VISIBLE property is true. While the check box is
 * on, it also hides rows whose OPPOSITE_VISIBLE property is not true. A header button toggles
 * select all, and OK closes the dialog once the job is done.
 */
package app.ui;

import app.menu.handlers.CommandJob;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.dalvavo.emf.edit.provider.swing.ItemPropertySource;
import net.dalvavo.emf.edit.provider.swing.ItemTableModel;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.jomt.jview.EscapeKeyDialog;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import app.menu.handlers.Messages;
import app.menu.handlers.ColumnBuilder;
import app.ui.property.JobRunner;

public class RelationVisibilityDialog extends EscapeKeyDialog implements PropertySourceProvider {

	private static final long serialVersionUID3 = 1L;
	
	protected EditingDomain editingDomain;
	
	protected Collection<?> crossReferences;
	
	protected JTable table;
	
	protected EClass relationClass;
	
	/**
	 * Domain and crossReferences must be non-null, and relationClass is passed on unchecked. The
	 * size is set to 800 by 400 scaled by Dpi, and the dialog is centred on its owner.
	 */
	public RelationVisibilityDialog(Frame owner, TransactionalEditingDomain editingDomain, Collection<?> crossReferences, EClass relationClass) {
		super(owner, true);
		this.editingDomain = Objects.requireNonNull(editingDomain, "domain");
		this.crossReferences = Objects.requireNonNull(crossReferences, "crossReferences");
		this.relationClass = relationClass;
		buildContent();
		setSize(Dpi.scale(800), Dpi.scale(400));
		setLocationRelativeTo(owner);
	}
	
	protected void buildContent() {
		setTitle(translate("ui.dialog.multi_relation_visibility_chooser.title.label"));
		
		// The table is created before the actions because each of them registers on it or reads
		// it.
		table = createTable();
		
		// create chooser
		VisibilityToggleAction visibilityToggleAction = new VisibilityToggleAction(table);
		// VisibilityToggleAction has already installed the filter and selected all rows, so this
		// action's constructor picks the correct select or deselect label.
		SelectAllToggleAction selectAllToggleAction = new SelectAllToggleAction(table);
		
		JPanel headerPanel = new JPanel(new BorderLayout());
		// Uses the string-constraint form of add, which BorderLayout reads as the region name.
		headerPanel.add("West", new JCheckBox(visibilityToggleAction));
		headerPanel.add("East", new JButton(selectAllToggleAction));
		
		setLayout(new BorderLayout());
		add("North", headerPanel);
		add("Center", new JScrollPane(table));
		add("South", createButtonPanel());
	}
	
	protected JPanel createButtonPanel() {
		// A one-row grid gives both buttons equal width across the dialog's full width.
		JPanel buttonarea = new JPanel(new GridLayout(1, 0));
		JButton okButton = new JButton(new ShowHiddenOkAction());
		JButton cancelButton = new JButton(new CancelAction());
		
		if (Messages.isReverseButtonOrder()) {
			buttonarea.add(cancelButton);
			buttonarea.add(okButton);
		} else {
			buttonarea.add(okButton);
			buttonarea.add(cancelButton);
		}
		
		return buttonarea;
	}
	
	@Override
	public void dispose() {
		// Releases the table before the window itself is disposed.
		TableBuilder.release(table);
		super.dispose();
	}
	
	@Override
	public PropertySource getPropertySource(Object object) {
		if (object instanceof IItemPropertySource) {
			return new ItemPropertySource(object, (IItemPropertySource) object);
		}
		return null;
	}
	
	/**
	 * Copies the selected row objects into a new list, which is handed to the job.
	 */
	public List<Object> getSelectedItems() {
		return Lists.newArrayList(SelectedRowsFinder.find(table));
	}
	
	static String translate(String key) {
		// Package-private so the static nested actions can reuse it. A null lookup result falls
		// back to the key.
		return Objects.toString(Messages.getBundle().getString(key), key);
	}
	
	protected JTable createTable() {
		// The first column is an unnamed 20-pixel column bound to no property. The other three
		// sort ascending by source, relationship type and target.
		return TableBuilder.forDomain(editingDomain)
				.addColumn(ColumnBuilder.of("").width(Dpi.scale(20)))
				.addColumn(ColumnBuilder.ofProperty(translate("projectview.table.header.from.label"), "SOURCE").sortOrder(SortOrder.ASCENDING))
				.addColumn(ColumnBuilder.ofProperty(translate("projectview.table.header.type.label"), "RELATIONSHIP").sortOrder(SortOrder.ASCENDING))
				.addColumn(ColumnBuilder.ofProperty(translate("projectview.table.header.to.label"), "TARGET").sortOrder(SortOrder.ASCENDING))
				.configure(new RowSelectionSetup())
				.propertySourceProvider(this)
				.input(crossReferences)
				.build();
	}
	
	/**
	 * A command job labelled "Show hidden relationship". The selected items must be non-null, and
	 * relationClass may be anything the caller passes.
	 */
	protected static class ShowHiddenRelationshipJob extends CommandJob {
		
		protected final List<Object> selectedItems;
		
		protected final EClass relationClass;
		
		public ShowHiddenRelationshipJob(TransactionalEditingDomain domain, List<Object> selectedItems, EClass relationClass) {
			super(domain, "Show hidden relationship");
			this.selectedItems = Objects.requireNonNull(selectedItems, "crossReferences");
			this.relationClass = relationClass;
		}
		
		protected Command createCommand() {
			return new ShowRelationshipCommand(selectedItems, relationClass);
		}
		
	}
	
	/**
	 * Each instance fixes oppositeOnly for its whole life, so the toggle installs a new filter
	 * each time its state changes.
	 */
	protected static class RelationVisibilityRowFilter extends RowFilter<TableModel, Integer> {
		
		protected boolean oppositeOnly;
		
		public RelationVisibilityRowFilter(boolean oppositeOnly) {
			this.oppositeOnly = oppositeOnly;
		}
		
		@Override
		public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
			// Rows without a property source are always shown. A missing property counts as false
			// through getPropertyOrDefault. For example, with oppositeOnly set, OPPOSITE_VISIBLE
			// true and RELATIONSHIP_VISIBLE false, the row is kept.
			PropertySource ps = findPropertySource(entry);
			if (ps != null) {
				if (oppositeOnly && !getPropertyOrDefault(ps, "OPPOSITE_VISIBLE", Boolean.class, false)) {
					return false;
				}
				
				// relationships that are already shown are not listed
				if (getPropertyOrDefault(ps, "RELATIONSHIP_VISIBLE", Boolean.class, false)) {
					return false;
				}
			}
			return true;
		}
		
		private PropertySource findPropertySource(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
			TableModel model = entry.getModel();
			// For a TableRowSorter the identifier is the row index in the model, which
			// getRowObject turns back into the row object.
			Integer id = entry.getIdentifier();
			if (model instanceof ItemTableModel && id != null) {
				ItemTableModel itm = (ItemTableModel) model;
				PropertySourceProvider provider = itm.getPropertySourceProvider();
				if (provider != null) {
					// The provider is the dialog, which wraps only IItemPropertySource rows and
					// returns null for the rest.
					return provider.getPropertySource(itm.getRowObject(id));
				}
			}
			return null;
		}
		
		private <T> T getPropertyOrDefault(PropertySource ps, Object id, Class<T> type, T def) {
			return ContentResolver.castOrDefault(ps.getPropertyValue(id), type, def);
		}
		
	}
	
	// visibility toggle action
	protected static class VisibilityToggleAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		protected JTable table;
		
		/**
		 * update runs before any check box state exists, so the filter starts with oppositeOnly
		 * false and only already-shown relationships hidden. selectAll then selects every row that
		 * remains visible.
		 */
		public VisibilityToggleAction(JTable table) {
			super(translate("ui.dialog.multi_relation_visibility_chooser.check_box.label"));
			this.table = Objects.requireNonNull(table, "table");
			update();
			table.selectAll();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof AbstractButton) {
				// Copies the clicked button's state into SELECTED_KEY, and the firePropertyChange
				// override below turns that into a new filter.
				putValue(SELECTED_KEY, ((AbstractButton) source).isSelected());
			}
		}
		
		@Override
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
			// Reacts to every SELECTED_KEY change, whether it comes from actionPerformed or from
			// putValue elsewhere, so the filter always matches the stored state.
			super.firePropertyChange(propertyName, oldValue, newValue);
			if (SELECTED_KEY.equals(propertyName)) {
				update();
			}
		}
		
		// apply the row filter for the current check box state
		protected void update() {
			Object v = getValue(SELECTED_KEY);
			// An absent or non-Boolean value counts as unchecked.
			boolean selected = (v instanceof Boolean && ((Boolean) v).booleanValue());
			TableRowSorter<? extends TableModel> sorter = ensureRowSorter();
			sorter.setRowFilter(new RelationVisibilityRowFilter(selected));
		}
		
		private TableRowSorter<? extends TableModel> ensureRowSorter() {
			RowSorter<? extends TableModel> s = table.getRowSorter();
			// Reuses an existing TableRowSorter, so its sort keys stay in place when only the
			// filter changes.
			if (s instanceof TableRowSorter) {
				return (TableRowSorter<? extends TableModel>) s;
			}
			
			// If there is no TableRowSorter, a new one over the table model is created and
			// installed, and the filter is placed on it.
			TableRowSorter<? extends TableModel> newSorter = new TableRowSorter<>(table.getModel());
			table.setRowSorter(newSorter);
			return newSorter;
		}
		
	}
	
	// select all action
	protected static class SelectAllToggleAction extends AbstractAction implements ListSelectionListener {
		
		private static final long serialVersionUID = 1L;
		
		protected JTable table;
		
		/**
		 * Registers for selection changes and sets its initial label at once, so the label
		 * reflects the selection made earlier by the visibility toggle.
		 */
		public SelectAllToggleAction(JTable table) {
			this.table = Objects.requireNonNull(table, "table");
			table.getSelectionModel().addListSelectionListener(this);
			update();
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if (isAllSelected()) {
				table.clearSelection();
			} else {
				table.selectAll();
			}
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped, so the label changes once per finished selection
			// change.
			if (!e.getValueIsAdjusting()) {
				update();
			}
		}
		
		protected void update() {
			if (isAllSelected()) {
				putValue(NAME, translate("projectview.button.deselect_all.label"));
			} else {
				putValue(NAME, translate("projectview.button.select_all.label"));
			}
		}
		
		/**
		 * All rows count as selected only if the selection runs from row 0 or earlier to the last
		 * row with no gap. With 4 visible rows and rows 0 to 3 selected except 1, this returns
		 * false.
		 */
		private boolean isAllSelected() {
			ListSelectionModel selectionModel = table.getSelectionModel();
			if (selectionModel.isSelectionEmpty()) {
				return false;
			}
			
			int min = selectionModel.getMinSelectionIndex();
			int max = selectionModel.getMaxSelectionIndex();
			if (min <= 0 && max >= (table.getRowCount() - 1)) {
				for (int i = min; i <= max; i++) {
					if (!selectionModel.isSelectedIndex(i)) {
						return false;
					}
				}
				return true;
			}
			
			return false;
		}
		
	}
	
	// Show hidden relationship OK action
	protected class ShowHiddenOkAction extends AbstractAction implements ListSelectionListener {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Built in createButtonPanel after the table exists, because it registers on the table's
		 * selection model. It is enabled only while a row is selected.
		 */
		public ShowHiddenOkAction() {
			super(translate("projectview.button.ok.label"));
			table.getSelectionModel().addListSelectionListener(this);
			update();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Object> selectedItems = getSelectedItems();
			// With nothing selected, the click is ignored.
			if (!selectedItems.isEmpty()) {
				// The constructor only accepts a TransactionalEditingDomain, so this cast matches
				// what was stored.
				TransactionalEditingDomain domain = (TransactionalEditingDomain) editingDomain;
				Job job = new ShowHiddenRelationshipJob(domain, selectedItems, relationClass);
				// The close callback is registered before schedule, and the dialog is hidden and
				// disposed only after JobRunner reports the job done.
				JobRunner.whenDone(job).thenRun(() -> {
					setVisible(false);
					dispose();
				});
				job.schedule();
			}
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			update();
		}
		
		protected void update() {
			setEnabled(!table.getSelectionModel().isSelectionEmpty());
		}
		
	}
	
	// Cancel action
	public static class CancelAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * The label goes through translate, so a null lookup shows the key.
		 */
		public CancelAction() {
			super(translate("projectview.button.cancel.label"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Finds the window that holds the clicked component, hides it, and disposes it when it
			// is a Dialog. For this dialog, that runs the overridden dispose, which releases the
			// table.
			Component comp = PopupMenuItem.findSourceComponent(e);
			if (comp != null) {
				Container cp = SwingUtilities.getAncestorOfClass(Window.class, comp);
				if (cp != null) {
					cp.setVisible(false);
					if (cp instanceof Dialog) {
						((Dialog) cp).dispose();
					}
				}
			}
		}
		
	}
	
}
