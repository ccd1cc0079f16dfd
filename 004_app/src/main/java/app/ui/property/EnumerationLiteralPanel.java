/*
 * Shows the owned literals of an enumeration as a one-column table of names, with add, delete,
 * edit, up and down buttons, and turns the selected cell into model parameters. update refills the
 * table and the literals list together, so after each refill row i of the table stands for
 * literals.get(i). getModelParameters, getSelectedLiterals and selectLiteral all depend on that
 * row-to-literal match. The buttons only fire named actions; changes come back to the table
 * through update or updateLiteral.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.golf.control.EditController;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.CellSelectionTracker;
import net.dalvavo.golf.model.ModelListeners;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumerationLiteralPanel extends ClassifierPropertyPanel implements app.menu.handlers.LiteralListView {

    private static final long serialVersionUID = 8107935957771114975L;

    protected DefaultTableModel tableModel;
    protected JTable table = null;
    private NamedListener nameListener = new NamedListener(EditController.getInstance());
    private CellSelectionTracker selectionHandler;
    /**
     * Literals in table-row order, rebuilt by update. The key listener is given this same list
     * instance, and update clears and refills it without replacing it, so the listener sees every
     * refill.
     */
    protected List<EnumerationLiteral> literals = new ArrayList<EnumerationLiteral>();
    protected JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
    protected JButton addButton = null;
    protected JButton deleteButton = null;
    protected JButton upButton = null;
    protected JButton downButton = null;
    protected JButton editButton = null;

    public JTable getTable() {
        return table;
    }

    @Override
    protected void initPanel() {

        JPanel panel = new JPanel(new BorderLayout());

        // Only the name column is editable. It is matched by its localized header text, not by a
        // fixed index.
        tableModel = new DefaultTableModel() {

            private static final long serialVersionUID = -4145886874620081612L;

            @Override
            public boolean isCellEditable(int row, int column) {
                if (getColumnName(column).equals(
                        localize("projectview.table.header.name.label"))) {
                    return true;
                }
                return false;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // EObjects placed in a cell are stored as their label text, and all other values
                // are stored unchanged; update writes plain name strings, so it takes the second
                // branch.
                if (value instanceof EObject) {
                    super.setValueAt(DependencyUtil2.getLabel((EObject) value), row, column);
                } else {
                    super.setValueAt(value, row, column);
                }
            }
        };

        tableModel.addColumn(localize("projectview.table.header.name.label"));

        table = new EditableTable(tableModel);
        table.setTransferHandler(new ElementTransferHandler());
        table.setShowGrid(false);

        // The key listener acts on the name column of this table and works from the shared
        // literals list.
        TableKeyListener keyListener = new TableKeyListener();
        keyListener.setColumn(TableColumns.findColumnIndex(table,
                localize("projectview.table.header.name.label")));
        keyListener.setRowKind(12);
        keyListener.setTable(table);
        keyListener.setTemplateParameters(literals);
        table.addKeyListener(keyListener);

        table.setShowGrid(false);

        // selectionHandler follows the selected cell through the table's property changes;
        // getModelParameters reads the row and column from it rather than from the table.
        selectionHandler = new CellSelectionTracker(table);
        table.addPropertyChangeListener(selectionHandler);

        setupNameColumnEditor();

        createButtons();
        installTable(table);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.addMouseListener(new TableMouseListener(this, table));
        panel.add("Center", scrollPane);
        panel.add("South", buttonPanel);

        add(panel);
    }

    /**
     * Attaches nameListener, which is built on the shared EditController, to the cell editor of
     * the name column found by its header text.
     */
    protected void setupNameColumnEditor() {
        int column = TableColumns.findColumnIndex(table,
                localize("projectview.table.header.name.label"));
        table.getCellEditor(0, column).addCellEditorListener(nameListener);
    }

    /**
     * Builds the five buttons and names each one with getPanelPrefix() plus a suffix, for example
     * projectview.enumerationliteraltab.button.add. It then registers them and binds each to a
     * named action. Add, delete and edit sit in the top row, and up and down in the bottom row of
     * the one-column buttonPanel.
     */
    protected void createButtons() {

        JButton addButton = new JButton(
                localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(
                localize("projectview.button.delete.label"));
        JButton upButton = new JButton(
                localize("projectview.button.up.label"));
        JButton downButton = new JButton(
                localize("projectview.button.down.label"));
        JButton editButton = new JButton(
                localize("projectview.button.edit.label"));
        addButton.setName(getPanelPrefix() + ".button.add");
        deleteButton.setName(getPanelPrefix() + ".button.delete");
        upButton.setName(getPanelPrefix() + ".button.up");
        downButton.setName(getPanelPrefix() + ".button.down");
        editButton.setName(getPanelPrefix() + ".button.edit");

        registerButton(addButton);
        registerButton(deleteButton);
        registerButton(upButton);
        registerButton(downButton);
        registerButton(editButton);

        addButton
                .addActionListener(new DalvavoAction("CreateEnumerationLiteralFromPropView"));
        deleteButton
                .addActionListener(new DalvavoAction("DeleteEnumerationLiteralFromPropView"));

        upButton.addActionListener(new DalvavoAction("UpEnumerationLiteralFromPropView"));
        downButton.addActionListener(new DalvavoAction("DownEnumerationLiteralFromPropView"));
        editButton
                .addActionListener(new DalvavoAction("OpenEnumerationLiteralPropertyView"));
        JPanel top = new JPanel(new GridLayout(1, 0));
        JPanel bottom = new JPanel(new GridLayout(1, 0));
        top.add(addButton);
        top.add(deleteButton);
        top.add(editButton);
        bottom.add(upButton);
        bottom.add(downButton);
        buttonPanel.add(top);
        buttonPanel.add(bottom);
    }

    /**
     * Prefix for the button component names; an override renames all five buttons.
     */
    protected String getPanelPrefix() {
        return "projectview.enumerationliteraltab";
    }

    /**
     * Builds at most one parameter, for the literal on the selected row. For example, if row 2 is
     * selected in the name column and the cell holds "Red", the result is a parameter for
     * literals.get(2) carrying "Red" under ModelParameterIds.NAME.
     */
    @Override
    public List<ModelParameter> getModelParameters() {
        // An invalid selection yields an empty list rather than null.
        if (isSelectionInvalid(literals, table, selectionHandler)) {
            return new ArrayList<ModelParameter>();
        }

        List<ModelParameter> prmsList = new ArrayList<ModelParameter>();
        int row = selectionHandler.getSelectedRow();
        int column = selectionHandler.getSelectedColumn();

        Object value = table.getValueAt(row, column);

        EnumerationLiteral literal = literals.get(row);
        ModelParameter param = new ModelParameter(literal, 1,
                EnumerationLiteral.class);
        // Only the name column contributes a value, and a null cell adds nothing to the parameter.
        if (column == TableColumns.findColumnIndex(table,
                localize("projectview.table.header.name.label"))) {
            if (value == null) {
                /*
                 * nothing to do
                 */
            } else {
                String name = value.toString();
                param.put(ModelParameterIds.NAME, name);
            }

        }
        // The parameter is returned only when it is not empty, so a selection that put nothing
        // into it gives an empty list.
        if (!param.isEmpty()) {
            prmsList.add(param);
        }
        return prmsList;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.enumerationliteral.label");
    }

    /**
     * Expects modelElement to be an Enumeration; the cast fails for any other element.
     */
    @Override
    protected void update() {
        prepareUpdate();
        // Listeners stay off while cells are written programmatically, and they are switched back
        // on at the end.
        setListenersEnabled(false);

        Enumeration enumeration = (Enumeration) modelElement;
        EList<EnumerationLiteral> list = enumeration.getOwnedLiterals();

        literals.clear();

        // Sizing the model first lets setValueAt address every row; for example, three owned
        // literals give rows 0 to 2, filled in the order of getOwnedLiterals.
        tableModel.setNumRows(list.size());
        int column = TableColumns.findColumnIndex(table,
                localize("projectview.table.header.name.label"));

        int row = 0;
        for (EnumerationLiteral literal : list) {
            table.setValueAt(literal.getName(), row, column);
            literals.add(literal);
            row++;
        }
        // Any open editor is dropped and the selection is cleared, because old row indexes may no
        // longer match the refilled list.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setListenersEnabled(true);
    }

    /**
     * Maps each selected table row to the literal at the same index in literals; with no selection
     * the iterator is empty.
     */
    public Iterator<EnumerationLiteral> getSelectedLiterals() {
        int[] rows = table.getSelectedRows();
        List<EnumerationLiteral> selectedLiterals = new ArrayList<EnumerationLiteral>();

        for (int i = 0; i < rows.length; ++i) {
            int row = rows[i];
            EnumerationLiteral selectedLiteral = literals
                    .get(row);
            selectedLiterals.add(selectedLiteral);
        }

        return selectedLiterals.iterator();
    }

    /** Shows the literals again and selects the row of the literal. */
    @Override
    public void updateLiteral(EnumerationLiteral literal) {
        refreshContents();
        selectLiteral(literal);
    }

    @Override
    public void remove() {
        // After the base removal, modelListener is detached from each literal currently held in
        // the list.
        super.remove();
        for (EnumerationLiteral literal : literals) {
            ModelListeners.removeListener(literal, modelListener);
        }
    }

    /**
     * Finds lit by identity (==), not by equals, and makes its row the only selected one. If lit
     * is not in the list, the selection is left unchanged.
     */
    public void selectLiteral(EnumerationLiteral lit) {
        for (int i = 0; i < literals.size(); i++) {
            EnumerationLiteral lit2 = literals.get(i);
            if (lit2 == lit) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }
}
