/*
 * Lists the extension points of the use case in element as a one-column table of names, with
 * buttons that run the create and delete commands. update refills both the table and the
 * extensionPoints list, so after it row i shows extensionPoints.get(i). getModelParameters and
 * getSelectedExtensionPoints rely on that match to turn an edited or selected row back into its
 * ExtensionPoint. Edits are tracked through tableSelection and cellEditorListener, and remove
 * detaches the panel's changeListener from each listed point.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.ControlFactory;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.control.TableSelectionListener;
import net.dalvavo.golf.model.ExtensionPointUtil;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.UseCase;

public class ExtensionPointPanel extends ClassifierPropertyPanel {

    private static final long serialVersionUID = -4122188433527611176L;

    protected DefaultTableModel tableModel = null;

    protected JTable extensionPointTable = null;

    /**
     * Parallel to the table rows. The same list object is passed to TableKeyListener in initPanel,
     * and update clears and refills it rather than assigning a new list.
     */
    protected List<ExtensionPoint> extensionPoints = new ArrayList<ExtensionPoint>();

    /**
     * Attached in initPanel only to the name column's cell editor.
     */
    private NamedListener cellEditorListener = new NamedListener(
            ControlFactory.getDefault());

    private TableSelectionListener tableSelection;

    public ExtensionPointPanel() {
        super();
    }

    public ExtensionPointPanel(UseCase useCase) {
        super(useCase);
    }

    @Override
    protected void initPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // Cell values that are EObjects are stored as their DependencyUtil2 display value; all
        // other values are stored as given.
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 7929088157057880015L;

            @Override
            public void setValueAt(Object value, int row, int col) {
                if (value instanceof EObject) {
                    super.setValueAt(
                            DependencyUtil2
                                    .toDisplayValue((EObject)value),
                            row, col);
                } else {
                    super.setValueAt(value, row, col);
                }
            }
        };

        tableModel.addColumn(getResourceString("projectview.table.header.name.label"));
        extensionPointTable = new EditableTable(tableModel);
        extensionPointTable.setTransferHandler(new TableTransferHandler());
        // The key listener is bound to this table's name column and to the extensionPoints list.
        TableKeyListener tableKeyListener = new TableKeyListener();
        tableKeyListener.setColumn(TableColumns.findColumnIndex(extensionPointTable,
                getResourceString("projectview.table.header.name.label")));
        tableKeyListener.setRowKind(6);
        tableKeyListener.setTable(extensionPointTable);
        tableKeyListener.setTemplateParameters(extensionPoints);
        extensionPointTable.addKeyListener(tableKeyListener);

        extensionPointTable.setShowGrid(false);

        // Records the editing row and column that getModelParameters reads.
        tableSelection = new TableSelectionListener(extensionPointTable);
        extensionPointTable.addPropertyChangeListener(tableSelection);

        // Shows null or empty names as a single space and takes its colours from the look and
        // feel's TextField keys, switching them with the selection state.
        extensionPointTable.getColumn(
                getResourceString("projectview.table.header.name.label")).setCellRenderer(
                new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 280395649056418788L;

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                if ((value == null) || "".equals(value.toString())) {
                    setText(" ");
                } else {
                    setText(value.toString());
                }
                if (isSelected) {
                    this.setBackground(UIManager
                            .getColor("TextField.selectionBackground"));
                    this.setForeground(UIManager
                            .getColor("TextField.selectionForeground"));
                } else {
                    this.setBackground(UIManager
                            .getColor("TextField.background"));
                    this.setForeground(UIManager
                            .getColor("TextField.foreground"));
                }
                return this;
            };
        });
        int column = TableColumns.findColumnIndex(extensionPointTable,
                getResourceString("projectview.table.header.name.label"));
        // Only the name column's editor gets cellEditorListener.
        CellEditor editor = extensionPointTable.getCellEditor(0, column);
        editor.addCellEditorListener(cellEditorListener);
        configureTable(extensionPointTable);
        JScrollPane scrollPane = new JScrollPane(extensionPointTable);
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        JButton addButton = new JButton(
                getResourceString("projectview.button.add.label"));
        JButton deleteButton = new JButton(
                getResourceString("projectview.button.delete.label"));
        // Runs the create command first. It then opens the last row's name cell for editing with
        // its text selected and selects that row. The cast requires the editor component to be a
        // JTextField.
        addButton.addActionListener(new CommandAction(
                "CreateExtensionPointFromPropView") {
            private static final long serialVersionUID = -7752501935975538386L;

            @Override
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                int column = TableColumns.findColumnIndex(extensionPointTable,
                        BaseViewFactory.getResourceString("projectview.table.header.name.label"));
                extensionPointTable.editCellAt(extensionPointTable.getRowCount() - 1, column);
                extensionPointTable.getEditorComponent().requestFocus();
                ((JTextField)extensionPointTable.getEditorComponent()).selectAll();
                extensionPointTable.getSelectionModel().setSelectionInterval(extensionPointTable.getRowCount() - 1, extensionPointTable.getRowCount() - 1);
            }
        });
        deleteButton.addActionListener(new CommandAction(
                "DeleteExtensionPointFromPropView"));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);

        panel.add("Center", scrollPane);
        panel.add("South", buttonPanel);
        this.add(panel);
    }

    @Override
    public void update() {
        prepareUpdate();
        setListenersEnabled(false);
        EList<ExtensionPoint> extensionPoints = ((UseCase)element).getExtensionPoints();

        this.extensionPoints.clear();
        tableModel.setNumRows(extensionPoints.size());
        int column = TableColumns.findColumnIndex(extensionPointTable,
                getResourceString("projectview.table.header.name.label"));
        for (int i = 0; i < extensionPoints.size(); i++) {
            ExtensionPoint ep = extensionPoints.get(i);
            extensionPointTable.setValueAt(ep.getName(), i, column);
            this.extensionPoints.add(ep);
        }
        extensionPointTable.removeEditor();
        extensionPointTable.clearSelection();
        extensionPointTable.repaint();
        setListenersEnabled(true);
    }

    @Override
    public void remove() {
        super.remove();
        // Only the points listed by the last update are detached; points added to the use case
        // since then are not in the list.
        for (ExtensionPoint ep : this.extensionPoints) {
            ExtensionPointUtil.detach(ep, changeListener);
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.extension_point.label");
    }

    @Override
    public List<ModelParameter> getModelParameters() {
        // An invalid edit yields an empty list.
        if (isInvalidEdit(this.extensionPoints,
                extensionPointTable, tableSelection)) {
            return new ArrayList<ModelParameter>();
        }

        // Builds one parameter for the point in the editing row. NAME is set only when the editing
        // column is the name column. Example: renaming row 2 to "log" yields one parameter for
        // extensionPoints.get(2) with NAME "log".
        List<ModelParameter> parameters = new ArrayList<ModelParameter>();
        int row = tableSelection.getEditingRow();
        int col = tableSelection.getEditingColumn();
        Object valueAtRowCol = extensionPointTable.getValueAt(row, col);
        ExtensionPoint extensionPoint = this.extensionPoints.get(row);
        ModelParameter parameter = new ModelParameter(extensionPoint,
                1,
                ExtensionPoint.class);
        if (TableColumns.findColumnIndex(extensionPointTable,
                getResourceString("projectview.table.header.name.label")) == col) {
            // A null cell gives a null NAME rather than the text "null".
            String value = Objects.toString(valueAtRowCol, null);
            parameter.put(ModelParameterIds.NAME, value);
        }
        parameters.add(parameter);
        return parameters;
    }

    /**
     * Selected view row indexes are used directly as list indexes. With no selection the iterator
     * is empty.
     */
    public Iterator<ExtensionPoint> getSelectedExtensionPoints() {
        int[] selectedRows = extensionPointTable.getSelectedRows();
        List<ExtensionPoint> selectedExtensionPoints = new ArrayList<ExtensionPoint>();
        for (int i = 0; i < selectedRows.length; i++) {
            selectedExtensionPoints.add(extensionPoints.get(selectedRows[i]));
        }
        return selectedExtensionPoints.iterator();
    }
}
