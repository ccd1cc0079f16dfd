/*
 * Lists the operands of a combined fragment in a two-column table of name and guard text, and
 * turns an edit in one cell into model parameters. update rebuilds the rows from the fragment and
 * keeps operands aligned with the rows. It also moves the model listener from the old operands and
 * guards onto the new ones. getModelParameters reads the edited cell from the TableEditTracker and
 * renames the operand, sets or clears its guard, or replaces the guard's expression body. The
 * select and getSelected methods use the same list to map between rows and operands, and remove
 * detaches the listeners.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.ModelTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.EditController;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.control.TableEditTracker;
import net.dalvavo.golf.model.ModelListeners;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractionOperandTablePanel extends ClassifierPropertyPanel {
    private static final Logger log = LoggerFactory.getLogger(InteractionOperandTablePanel.class);
    private static final long serialVersionUID = 3414025334114857495L;
    /**
     * Backs the table; its columns are name and then guard, both added in initPanel.
     */
    protected DefaultTableModel tableModel;
    /**
     * main table in the view
     */
    protected JTable table;
    /**
     * list of operands that are used by the panel<br>
     * 1-n relation with the rows of the table
     */
    protected List<InteractionOperand> operands = new ArrayList<>();
    /**
     * listener for cell value modification
     */
    private NamedListener cellEditorListener = new NamedListener(EditController.getInstance());
    /**
     * handler for the row and column selection
     */
    private TableEditTracker selectionHandler;
    /**
     * guards that currently carry the model listener
     */
    private List<InteractionConstraint> guards = new ArrayList<>();
    /**
     * class constructor
     */
    public InteractionOperandTablePanel() {
        super();
    }

    /**
     * Hands the fragment to the superclass constructor.
     */
    public InteractionOperandTablePanel(CombinedFragment fragment) {
        super(fragment);
    }

    /**
     * Builds the table with its key handling, edit tracking, guard renderer and add and delete
     * buttons, then adds the whole panel to this tab.
     */
    protected void initPanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tableModel = new DefaultTableModel();

        String headerNameLabel = getResourceString("projectview.table.header.name.label");
        String headerGuardLabel = getResourceString("projectview.table.header.guard.label");

        tableModel.addColumn(headerNameLabel);
        tableModel.addColumn(headerGuardLabel);

        table = new EditableTable(tableModel);
        table.setTransferHandler(new ModelTransferHandler());
        table.setShowGrid(false);

        // The key listener is given the name column and the live operands list itself, so it sees
        // the rows that update fills in later.
        TableKeyListener keyListener = new TableKeyListener();
        int clmIndex =
                TableColumns.findColumnIndex(table, headerNameLabel);
        keyListener.setColumn(clmIndex);
        keyListener.setRowKind(13);
        keyListener.setTable(table);
        keyListener.setTemplateParameters(operands);
        table.addKeyListener(keyListener);

        table.setShowGrid(false);
        // The tracker records which cell was being edited, and getModelParameters reads that row
        // and column back.
        selectionHandler = new TableEditTracker(table);
        table.addPropertyChangeListener(selectionHandler);

        int columnNameIndex = TableColumns.findColumnIndex(table, headerNameLabel);
        // A JTable looks its editors up by column, so attaching the listener through row 0 covers
        // every row of the name and guard columns.
        table.getCellEditor(0, columnNameIndex).addCellEditorListener(cellEditorListener);
        int columnGuardIndex = TableColumns.findColumnIndex(table, headerGuardLabel);
        table.getCellEditor(0, columnGuardIndex).addCellEditorListener(cellEditorListener);
        table.getColumn(headerGuardLabel).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                Object newValue = value;
				// Table cell must have some value, otherwise
                // can't select it.
                if (value == null || Strings.isNullOrEmpty(value.toString())) {
                    // Only the rendered text is replaced; the value in the model stays null or
                    // empty.
                    newValue = " ";
                }
                super.setValue(newValue);
            }
        });

        configureTable(table);

        JScrollPane scrollPane = new JScrollPane(table);
        JButton createButton = new JButton(getResourceString("projectview.button.add.label"));
        JButton deleteButton = new JButton(getResourceString("projectview.button.delete.label"));
        // Creating and deleting operands are done by named actions rather than by code in this
        // panel.
        createButton.addActionListener(new DalvavoAction("CreateInteractionOperandFromPropView"));

        deleteButton.addActionListener(new DalvavoAction("DeleteInteractionOperandFromPropView"));

        JPanel controlPanel = new JPanel(new GridLayout(0, 1));
        JPanel panelFroButtons = new JPanel(new GridLayout(1, 0));
        panelFroButtons.add(createButton);
        panelFroButtons.add(deleteButton);
        controlPanel.add(panelFroButtons);

        tablePanel.add(BorderLayout.CENTER, scrollPane);
        tablePanel.add(BorderLayout.SOUTH, controlPanel);
        scrollPane.addMouseListener(new BaseViewFactory.TableMouseListener(this, table));

        add(tablePanel);
    }

    /**
     * Returns an empty list when isInvalidEdit rejects the edit or the edited cell holds null;
     * otherwise it returns at most one parameter, for the edited cell.
     */
    public List<ModelParameter> getModelParameters() {
        if (isInvalidEdit(operands, table, selectionHandler)) {
            return new ArrayList<>();
        }

        List<ModelParameter> modelParameters = new ArrayList<>();

        int selectedRow = selectionHandler.getEditedRow();
        int selectedColumn = selectionHandler.getEditedColumn();

        Object object = table.getValueAt(selectedRow, selectedColumn);
        // The row index also serves as the index into operands, because update fills that list in
        // row order.
        InteractionOperand operand = operands.get(selectedRow);
        int nameColumnIndex = TableColumns.findColumnIndex(table, getResourceString("projectview.table.header.name.label"));
        int guardColumnIndex = TableColumns.findColumnIndex(table, getResourceString("projectview.table.header.guard.label"));
        if (object == null) {
            return modelParameters;
        }

        if (selectedColumn == nameColumnIndex) {
            // Model Name
            ModelParameter modelParameter = new ModelParameter(operand, 1, InteractionOperand.class);
            // The cell text is sent unchanged, so an empty name stays an empty string here.
            modelParameter.put(ModelParameterIds.NAME, object.toString());
            modelParameters.add(modelParameter);
        } else if (selectedColumn == guardColumnIndex) {
            // Guard

            InteractionConstraint guard = operand.getGuard();
            if (guard == null) {
                // With no guard yet, the text is sent as the operand's guard, even when it is
                // empty.
                ModelParameter modelParameter = new ModelParameter(operand, 1, InteractionOperand.class);
                modelParameter.put(ModelParameterIds.GUARD, object.toString());
                modelParameters.add(modelParameter);
            } else {
                String str = object.toString();
                // For example, clearing the cell of an operand that has a guard sends a null guard
                // on the operand, while typing x > 0 edits the existing guard instead.
                if (str.isEmpty()) {
                    // Set guard null to delete
                    ModelParameter modelParameter = new ModelParameter(operand, 1, InteractionOperand.class);
                    modelParameter.put(ModelParameterIds.GUARD, (Object) null);
                    modelParameters.add(modelParameter);
                } else {
                    // This parameter targets the guard's specification, not the operand, and
                    // replaces its body with a one-element list holding the typed text.
                    ModelParameter modelParameter = new ModelParameter(guard.getSpecification(),
                            1, OpaqueExpression.class);
                    modelParameter.put(
                            ModelParameterIds.BODY,
                            Collections.singletonList(str));
                    modelParameters.add(modelParameter);
                }
            }
        }

        // An edit in any other column gives back the empty list.
        return modelParameters;
    }

    /**
     * Returns this tab name.
     * 
     * @return this tab name
     */
	public String getTabName() {
        return getResourceString("projectview.tab.operand.label");
    }

    /**
     * Rebuilds every row from the current element. Listeners stay off during the rebuild and are
     * turned back on at both exits.
     */
    protected void update() {
        beginUpdate();
        setListenersEnabled(false);

        // Listeners come off the previous operands and guards before the lists are cleared;
        // otherwise they would stay on elements that are no longer shown.
        for (InteractionOperand operand : operands) {
            ModelListeners.removeListener(operand, modelListener);
        }
        for (InteractionConstraint guard : guards) {
            ModelListeners.removeListener(guard, modelListener);
        }
        guards.clear();
        operands.clear();
        // For anything other than a combined fragment, the method returns with both lists empty.
        if (!(element instanceof CombinedFragment)) {
            setListenersEnabled(true);
            return;
        }

        CombinedFragment fragment = (CombinedFragment) element;
        List<InteractionOperand> ops = fragment.getOperands();
        // Sizing the model first gives each operand a row for setValueAt to write into.
        tableModel.setNumRows(ops.size());

        for (int i = 0; i < ops.size(); i++) {
            InteractionOperand operand = ops.get(i);
            // Set name
            {
                int nameColumnIndex = TableColumns.findColumnIndex(table, getResourceString("projectview.table.header.name.label"));
                // When operand doesn't have name, table should have empty
                // string.
                String name = DependencyUtil2.getDisplayName(operand) == null ? ""
                        : DependencyUtil2.getDisplayName(operand);

                table.setValueAt(name, i, nameColumnIndex);
            }
            // Set guard
            {
                InteractionConstraint guard = operand.getGuard();
                String guardStr = (guard == null) ? ""
						: ((OpaqueExpression) guard.getSpecification()).stringValue();
                int guardColumnIndex = TableColumns.findColumnIndex(table, getResourceString("projectview.table.header.guard.label"));
                table.setValueAt(guardStr, i, guardColumnIndex);
            }

            // Appending in loop order keeps index i of operands matched to row i.
            operands.add(operand);
            // add listener to interaction operands
            ModelListeners.addListener(operand, modelListener);
            // Only operands that have a guard add to guards, so that list can be shorter than
            // operands.
            if (operand.getGuard() != null) {
                ModelListeners.addListener(operand.getGuard(), modelListener);
                guards.add(operand.getGuard());
            }
        }
        // Drops any open editor and the selection, because the old row indexes may no longer match
        // the rebuilt rows.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setListenersEnabled(true);
    }

    /**
     * Selects the row of the given operand.
     * 
     * @param o
     */
    public void selectOperand(InteractionOperand o) {
        // Matches by identity; if the operand is not in the table, the selection is left
        // unchanged.
        for (int i = 0; i < operands.size(); i++) {
            if (operands.get(i) == o) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * Returns the operands of the selected rows.
     * 
     * @return
     */
    public List<InteractionOperand> getSelectedOperands() {
        // Each selected row index points straight into operands; an empty selection gives an empty
        // list.
        int[] selectedRows = table.getSelectedRows();
        List<InteractionOperand> selectedOperands = new ArrayList<>();
        for (int i = 0; i < selectedRows.length; i++) {
            InteractionOperand interactionOperand = operands.get(selectedRows[i]);
            selectedOperands.add(interactionOperand);
        }
        return selectedOperands;
    }

    /**
     * Returns an iterator over the operands of the selected rows.
     * 
     * @return
     */
    public Iterator getSelectedOperandIterator() {
        // Uses the same row-to-operand mapping as getSelectedOperands, returned as an iterator
        // over a new list.
        int[] selectedRows = table.getSelectedRows();
        List<Object> selectedObjects = new ArrayList<>();
        for (int i = 0; i < selectedRows.length; i++) {
            selectedObjects.add(operands.get(selectedRows[i]));
        }
        return selectedObjects.iterator();
    }

    /**
     * Selects the row of the operand that owns the given guard.
     * 
     * @param guard
     */
    public void selectByGuard(InteractionConstraint guard) {
        // Guards are compared by identity, so a null argument selects the first operand that has
        // no guard.
        for (int i = 0; i < operands.size(); i++) {
            if (operands.get(i).getGuard() == guard) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    @Override
    public void remove() {
        // Detaches the listener from every operand and guard shown; guards is cleared, while
        // operands keeps its entries.
        super.remove();

        for (InteractionOperand operand : operands) {
            ModelListeners.removeListener(operand, modelListener);
        }
        for (InteractionConstraint guard : guards) {
            ModelListeners.removeListener(guard, modelListener);
        }
        guards.clear();
    }
}
