/*
 * Provides the shared frame for property tabs that show a list in a table, with Add, Edit, Delete,
 * Up and Down buttons beneath it. initPanel gets the table from the subclass through createTable
 * and places it in a scroll pane that is kept across deactivation, so the table can be rebuilt
 * each time the tab is set up again. Each button first commits any open cell edit. It then calls a
 * subclass hook (onAdd), opens a property view for the selection, or schedules an EMF command as a
 * CommandJob on the transactional editing domain of editedObject. Moves only work when a subclass
 * returns a feature from getFeature; with the default null, every move command is unexecutable.
 */
package app.ui.property;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.dalvavo.emf.edit.provider.swing.TableSupport;
import net.dalvavo.emf.edit.provider.swing.TableViewer;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import app.menu.handlers.CommandJob;
import net.dalvavo.jomt.jutil.CommandFactory;

public abstract class AbstractTableTab extends BasePanel {
	private static final long serialVersionUID = -1631569431988060769L;

	/**
	 * Set by initPanel and reset to null when the tab turns inactive, so code that can run in
	 * between must check it.
	 */
	protected JTable table;

	/**
	 * Created once and kept across deactivation; only the table inside its viewport is swapped.
	 */
	private JScrollPane scrollPane;

	/** Shows the rows again once the table's viewer has read them anew. */
	protected final TableViewer.Listener viewerListener = viewer -> {
		// The table is null after onActiveChanged(false) until the next initPanel, and the
		// listener may still fire in that gap.
		if (table != null) {
			table.revalidate();
			table.repaint();
		}
	};

	@Override
	protected void initPanel() {
		super.initPanel();

		// Without a property context, no table or buttons are built.
		if (propertyContext == null) {
			return;
		}
		table = createTable();
		// On a repeated initPanel after deactivation, the existing scroll pane is reused and only
		// gets the new table.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
		}
		scrollPane.setViewportView(table);
		add(scrollPane, BorderLayout.CENTER);

		Component buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lays the buttons out in one row of equal cells (GridLayout with one row and any number of
	 * columns). Only the edit button can be left out: an override of createEditButton that returns
	 * null drops it.
	 */
	protected Component createButtonPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 0));
		panel.add(createAddButton());
		JButton editButton = createEditButton();
		if (editButton != null) {
			panel.add(editButton);
		}
		panel.add(createDeleteButton());
		panel.add(createUpButton());
		panel.add(createDownButton());
		return panel;
	}

	protected abstract JTable createTable();

	protected JButton createDeleteButton() {
		JButton createDeleteButton = new JButton(
				getMessage("projectview.button.delete.label"));
		createDeleteButton.addActionListener(createDeleteListener());
		return createDeleteButton;
	}

	protected JButton createEditButton() {
		JButton button = new JButton(
				getMessage("projectview.button.edit.label"));
		button.addActionListener(createEditListener());
		return button;
	}

	/**
	 * Hook for subclasses; returns the given component unchanged.
	 * @param button
	 * @return button
	 */
	protected Component decorate(Component button) {
		return button;
	};

	protected JButton createAddButton() {
		JButton button = new JButton(getMessage("projectview.button.add.label"));
		button.addActionListener(createAddListener());
		return button;
	}

	protected JButton createUpButton() {
		JButton button = new JButton(getMessage("projectview.button.up.label"));
		button.addActionListener(createUpListener());
		return button;
	}

	protected JButton createDownButton() {
		JButton button = new JButton(getMessage("projectview.button.down.label"));
		button.addActionListener(createDownListener());
		return button;
	}

	private ActionListener createAddListener() {
		return (ActionEvent e) -> {
            // Commits a pending cell edit before the list is changed underneath it.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            onAdd();
        };
	}


	protected abstract void onAdd();

	private ActionListener createEditListener() {
		return (ActionEvent e) -> {
            int row = table.getSelectedRow();
            // Does nothing without a selection, because getSelectedRow gives -1.
            if (0 <= row) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                openPropertyView();
            }
        };
	}

	protected void openPropertyView() {
		// The edited object is the first EObject among the selected table objects, or null if none
		// is selected.
		OpenNewPropertyViewCommand command = new OpenNewPropertyViewCommand() {
			@Override
			protected EObject findEditedObject() {
		        for (Object object : ObjectTableModel.getSelectedObjects(table)) {
		            if (object instanceof EObject) {
		                return (EObject) object;
		            }
		        }
		        return null;
		    }
		};
        command.execute();
	}


	private ActionListener createDeleteListener() {
		return (ActionEvent e) -> {
            if (table.getSelectedRowCount() > 0) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                deleteSelected();
            }
        };
	}

	/**
	 * Copies all selected row objects into one delete command and runs it as a job on the domain
	 * that owns editedObject.
	 */
	protected void deleteSelected() {
        TransactionalEditingDomain editingDomain = TransactionUtil
            .getEditingDomain(editedObject);
        Command command = CommandFactory.createDeleteCommand(editingDomain, Lists.newArrayList(ObjectTableModel.getSelectedObjects(table)));
        CommandJob job = new CommandJob(editingDomain, command);
        job.schedule();
    }

	private ActionListener createUpListener() {
		return (ActionEvent e) -> {
            int row = table.getSelectedRow();
            // Row 0 has nothing above it, and -1 means no selection, so both are ignored.
            if (0 < row) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                TransactionalEditingDomain editingDomain = TransactionUtil
                        .getEditingDomain(editedObject);
                Command command = createMoveUpCommand(row, editingDomain);
                CommandJob job = new CommandJob(editingDomain, command);
                job.schedule();
            }
        };
	}

	/**
	 * Moves the object in the selected row to the feature index now held by the object one row
	 * above. For example, if row 2 is selected and the object in row 1 sits at index 1 of the
	 * owner's list, the command moves the row-2 object to index 1. The position is looked up in
	 * the owner's list rather than taken from the row number.
	 */
	protected Command createMoveUpCommand(int row, TransactionalEditingDomain editingDomain) {
        EStructuralFeature eFeature = getFeature();
        if(eFeature == null) {
        	return UnexecutableCommand.INSTANCE;
        }
        ObjectTableModel model = (ObjectTableModel) table.getModel();
        Object nextSelection = model.getRowObject(row);
        Object object = model.getRowObject(row - 1);
        int position = indexOfInFeature(object);
        Command command = MoveCommand.create(editingDomain, getOwnerObject(), eFeature,
        	nextSelection, position);
		return command;
	}

	protected EObject getOwnerObject() {
		return getEditedObject();
	}

	/**
	 * The default returns no feature, which makes both move commands unexecutable and
	 * indexOfInFeature return -1. Subclasses override it to name the feature that the moves act
	 * on.
	 */
	protected EStructuralFeature getFeature() {
		return null;
	}

	/**
	 * Gives the position of the object in the owner's value of the feature. It returns -1 when
	 * there is no feature, when the feature is single-valued, or when the object is not in the
	 * list.
	 */
	protected int indexOfInFeature(Object object) {
		EStructuralFeature eFeature = getFeature();
		if (eFeature != null && eFeature.isMany()) {
			return ((List<?>)getOwnerObject().eGet(eFeature)).indexOf(object);
		}
		return -1;
	}

	private ActionListener createDownListener() {
		return (ActionEvent e) -> {
            int row = table.getSelectedRow();
            // Requires a selected row with another row below it. With 5 rows, row 4 fails 4 < 4
            // and is ignored.
            if (0 <= row && row < table.getRowCount() - 1) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                TransactionalEditingDomain editingDomain = TransactionUtil
                        .getEditingDomain(editedObject);
                Command command = createMoveDownCommand(row, editingDomain);
                CommandJob job = new CommandJob(editingDomain, command);
                job.schedule();
            }
        };
	}

	/**
	 * Mirrors createMoveUpCommand, but the target index is that of the object one row below.
	 */
	protected Command createMoveDownCommand(int row, TransactionalEditingDomain editingDomain) {
        EStructuralFeature eFeature = getFeature();
        if(eFeature == null) {
        	return UnexecutableCommand.INSTANCE;
        }
        ObjectTableModel model = (ObjectTableModel) table.getModel();
        Object nextSelection = model.getRowObject(row);
        Object object = model.getRowObject(row + 1);
        int position = indexOfInFeature(object);
        Command command = MoveCommand.create(editingDomain, getOwnerObject(), eFeature,
        	nextSelection, position);
		return command;
	}

	/**
	 * On deactivation the table is released through TableSupport and detached from the kept scroll
	 * pane. The table field becomes null, so the next initPanel builds a fresh table.
	 */
	@Override
	public void onActiveChanged(boolean active) {
		super.onActiveChanged(active);
		if(!active) {
			if(table != null) {
				TableSupport.dispose(table);
				scrollPane.getViewport().remove(table);
				table = null;
			}
		}
	}

}
