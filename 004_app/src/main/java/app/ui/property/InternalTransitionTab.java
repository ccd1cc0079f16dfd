/*
 * Shows the transitions that TransitionLists.transitionsOf returns for the edited state as a table
 * of event, guard and action. It also turns the value in the selected cell into at most one
 * ModelParameter when that value differs from the transition. initPanel must run before update,
 * because update fills the table model and the table it creates. update fills the table rows and
 * the transitions list in the same order, so row i always stands for transitions.get(i), and it
 * registers changeListener on each transition. remove unregisters that listener from the same
 * list. The add, delete, up and down buttons each dispatch a named DalvavoAction.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.ModelTransferHandler;
import net.dalvavo.golf.control.ListenerFactory;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.TableSelectionHandler;
import net.dalvavo.jomt.jcontrol.ListenerRegistry;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;

public class InternalTransitionTab extends ClassifierPropertyPanel {
	private static final long serialVersionUID = 48742550631219531L;

	protected DefaultTableModel tableModel = null;
	protected JTable table = null;

	/**
	 * Kept parallel to the table rows: update adds one entry per row, in row order, and
	 * getModelParameters and selectedTransitions index it by row number.
	 */
	protected List<Transition> transitions = new ArrayList<>();

	/**
	 * One listener instance is shared by the cell editors of all three columns.
	 */
	private NamedListener cellEditorListener = new NamedListener(ListenerFactory.createEditListener());
	private TableSelectionHandler selectionHandler;

	@Override
	protected void initPanel() {
		// Initialize panel layout and table model
		final JPanel panel = new JPanel(new BorderLayout());
		
		tableModel = new DefaultTableModel();
		tableModel.addColumn(localize("projectview.item.event.label"));
		tableModel.addColumn(localize("projectview.item.guard.label"));
		tableModel.addColumn(localize("projectview.item.action.label"));
		table = new EditableTable(tableModel);
		table.setTransferHandler(new ModelTransferHandler());
		final TableKeyListener listener = new TableKeyListener();
		listener.setColumn(TableColumns.findColumnIndex(table, localize("projectview.item.event.label")));
		listener.setRowKind(7);
		listener.setTable(table);
		listener.setTemplateParameters(transitions);
		table.addKeyListener(listener);
		
		// remove grid
		table.setShowGrid(false);
		
		selectionHandler = new TableSelectionHandler(table);
		table.addPropertyChangeListener(selectionHandler);
		
		
		// setup cell editors and listeners
		int index = TableColumns.findColumnIndex(table, localize("projectview.item.event.label"));
		// Columns are found by their localized header text, so a header label and its lookup key
		// must stay the same for the index to resolve.
		table.getCellEditor(0, index).addCellEditorListener(cellEditorListener);
		
		index = TableColumns.findColumnIndex(table, localize("projectview.item.guard.label"));
		table.getCellEditor(0, index).addCellEditorListener(cellEditorListener);
		
		index = TableColumns.findColumnIndex(table, localize("projectview.item.action.label"));
		table.getCellEditor(0, index).addCellEditorListener(cellEditorListener);

		// Build UI components
		configureTable(table);
		final JScrollPane scroll = new JScrollPane(table);

		final javax.swing.JButton addButton = new javax.swing.JButton(
				localize("projectview.button.add.label"));
		final JButton deleteButton = new JButton(
				localize("projectview.button.delete.label"));
		final JButton upButton = new JButton(
				localize("projectview.button.up.label"));
		final JButton downButton = new JButton(
				localize("projectview.button.down.label"));

		// After the base action runs, editing opens on the event cell of the last table row, its
		// text is selected, and that row becomes the selection. The cast below needs the editor
		// component to be a JTextField.
		addButton.addActionListener(new DalvavoAction("CreateInternalTransitionFromPropView"){
			private static final long serialVersionUID = -19919806530946699L;
			@Override
			public void actionPerformed(ActionEvent e) {	
				super.actionPerformed(e);
				int colIndex = TableColumns.findColumnIndex(table, localize("projectview.item.event.label"));
				table.editCellAt(table.getRowCount() - 1, colIndex);
				table.getEditorComponent().requestFocus();
				((JTextField)table.getEditorComponent()).selectAll();
				table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
			}
		});
		deleteButton.addActionListener(new 	DalvavoAction("DeleteInternalTransitionFromPropView"));				
		upButton.addActionListener(new DalvavoAction("UpInternalTransitionFromPropView"));				
		downButton.addActionListener(new DalvavoAction("DownInternalTransitionFromPropView"));

		final JPanel buttonPanel = new JPanel(new GridLayout(0, 1));

		final JPanel addRemovePanel = new JPanel(new GridLayout(1, 0));
		final JPanel moveTagPanel = new JPanel(new GridLayout(1, 0));

		addRemovePanel.add(addButton);
		addRemovePanel.add(deleteButton);

		moveTagPanel.add(upButton);
		moveTagPanel.add(downButton);

		buttonPanel.add(addRemovePanel);
		buttonPanel.add(moveTagPanel);

		panel.add(BorderLayout.CENTER, scroll);
		panel.add(BorderLayout.SOUTH, buttonPanel);
		add(panel);
	}

	/**
	 * Override to list manipulated transition info
	 */
	@Override
	public List<ModelParameter> getModelParameters() {
		// With no usable selection, the result is an empty list rather than null.
		if(isSelectionEmpty(transitions, table, selectionHandler)) {
			return new ArrayList<>();
		};
		List<ModelParameter> params = new ArrayList<>();
		int row = selectionHandler.selectedRow();
		int col = selectionHandler.selectedColumn();
		Object value = table.getValueAt(row, col);
		// A null cell also yields an empty list.
		if(value == null) {
			return params;
		}
		// Relies on the row-parallel transitions list, so the row index picks the transition shown
		// in that row.
		Transition transition = transitions.get(row);
		
		int eventCol = TableColumns.findColumnIndex(table, localize("projectview.item.event.label"));
		int guardCol = TableColumns.findColumnIndex(table, localize("projectview.item.guard.label"));
		int actionCol = TableColumns.findColumnIndex(table, localize("projectview.item.action.label"));
		ModelParameter p = null;
		// Only the column of the selected cell is checked, so at most one parameter is returned.
		// For example, if the guard cell holds "x>0" and the guard specification is also "x>0",
		// createGuardParameter returns null and the list stays empty.
		if(col == eventCol) {
			if(value != null) {
				 p = createEventParameter(transition, value);
				if(p != null) {
					params.add(p);
				}
			}
		} else if(col == guardCol) {
			if(value != null) {
				 p = createGuardParameter(transition, value);	
				if(p != null) {
					params.add(p);
				}
			}
		} else if(col == actionCol) {
			if(value != null) {
				 p = createEffectParameter(transition, value);
				if(p != null) {
					params.add(p);
				}
			}
		}
		return params;
	}


	/**
	 * Looks up an existing trigger by the cell text. If one is found, the event is unchanged and
	 * null is returned. Otherwise the new event goes under EVENT, wrapped as a one-element list.
	 */
	private ModelParameter createEventParameter(Transition transition, Object value) {
		
		Trigger t = transition.getTrigger(String.class.cast(value));
		if(t != null) {
			return null;
		};
		ModelParameter p = new ModelParameter(transition,
				1, Transition.class);
		p.put(ModelParameterIds.EVENT, Collections.singletonList(value));
		return p;
	}

	/**
	 * Compares the guard specification's string value with the cell. The same text means no change
	 * and null is returned. A missing guard always yields a GUARD parameter.
	 */
	private ModelParameter createGuardParameter(Transition transition, Object value) {
		Constraint constraint = transition.getGuard();
		if(constraint != null) {
			String it = constraint.getSpecification().stringValue();
			if(it != null && it.equals(value)) {
				return null;
			}
		};
		ModelParameter p = new ModelParameter(transition,
				1, Transition.class);
		p.put(ModelParameterIds.GUARD, value);
		return p;
	}
	
	/**
	 * Compares the effect's formatted name, as update displays it, with the cell. A match means no
	 * change and null is returned. A missing effect always yields an EFFECT parameter.
	 */
	private ModelParameter createEffectParameter(Transition transition, Object value) {
		Behavior behavior = transition.getEffect();
		if(behavior != null) {
			String it = ElementNameFormatter.format(behavior);
			if(it != null && it.equals(value)) {
				return null;
			}
		};
		ModelParameter p = new ModelParameter(transition,
				1, Transition.class);
		p.put(ModelParameterIds.EFFECT, value);
		return p;
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.internal_event.label");
	}

	@Override
	protected void update() {
		// The refill runs between setUpdating(false) and the setUpdating(true) call at the end of
		// this method.
		resetPanel();
		setUpdating(false);

		final List<Transition> list = TransitionLists.transitionsOf((State)editedObject);

		transitions.clear();
		// The row count is set before any values are written, so every setValueAt below addresses
		// a row that already exists.
		tableModel.setNumRows(list.size());

		final int eventCol = TableColumns.findColumnIndex(table, localize("projectview.item.event.label"));
		final int guardCol = TableColumns.findColumnIndex(table, localize("projectview.item.guard.label"));
		final int effectCol = TableColumns.findColumnIndex(table, localize("projectview.item.action.label"));
		for ( int i = 0; i < list.size(); i++ ) {
			final Transition transition = list.get(i);
			String event ="";
			// Only the label of the first trigger is shown. A transition without triggers shows an
			// empty event.
			if(transition.getTriggers() != null && !transition.getTriggers().isEmpty()) {
				event = transition.getTriggers().get(0).getLabel();
			}
			table.setValueAt(event, i, eventCol);
			// A missing guard or effect is written as "" so that no value from an earlier refill
			// stays in the row.
			if(transition.getGuard() != null) {
				String g = transition.getGuard().getSpecification().stringValue();
				table.setValueAt(g, i, guardCol);
			} else {
				table.setValueAt("", i, guardCol);
			}
			if(transition.getEffect() != null) {
				String a = ElementNameFormatter.format(transition.getEffect());
				table.setValueAt(a, i, effectCol);
			} else {
				table.setValueAt("", i, effectCol);
			}
			transitions.add(transition);
			// Each listed transition gets the change listener, and remove() unregisters it from
			// every transition in this list.
			ListenerRegistry.register(transition,  changeListener);
		}
		// Drops any open editor and the old selection, which could otherwise point at rows that
		// now hold other transitions.
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setUpdating(true);
	}

	/**
	 * Maps each selected row index through the cached transitions list and returns an iterator
	 * over a new list, so later refills don't change it.
	 */
	public Iterator<Transition> selectedTransitions() {
		final int[] rows = table.getSelectedRows();
		final List<Transition> transitions = new ArrayList<>();
		for ( int i = 0; i < rows.length; i++ ) {
			transitions.add(this.transitions.get(rows[i]));
		}
		return transitions.iterator();
	}

	/**
	 * Searches a fresh transitionsOf list, not the cached one, and selects the first row whose
	 * transition is the same object. If none matches, the selection is left as it was.
	 */
	public void selectTransition(Transition transition) {
		final EList list = TransitionLists.transitionsOf((State)editedObject);
		for ( int i = 0; i < list.size(); i++ ) {
			final Transition candidate = (Transition)list.get(i);
			if ( candidate == transition ) {
				table.clearSelection();
				table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	}

	@Override
	public void remove() {
		// Runs the base removal first, then unregisters changeListener from each transition that
		// update registered it on.
		super.remove();
		for ( final Transition transition : transitions ) {
			ListenerRegistry.unregister(transition, changeListener);
		}
	}
}
