/*
 * Lists a classifier's properties in a four-column table: name, class name, association name and
 * depend type. The rows hold the classifier's own end of each of its associations, then its ports
 * when the classifier is encapsulated. update rebuilds the rows from element, keeps items
 * index-aligned with the rows and moves the model listener onto the properties shown. Only the
 * name column is editable. getModelParameters commits any open name edit and returns one rename
 * parameter per row, and getSelectedProperties maps the selected rows back to items.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.EditController;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.model.ModelListeners;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.PropertyTable;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Panel for Property Table View.
 * 
 */
public class PropertyTablePanel extends ClassifierPropertyPanel {
    private static final long serialVersionUID = 8980540957906956441L;
    /**
     * main table in the view
     */
    protected JTable table = null;
    /**
     * the model data source for the table
     */
    protected DefaultTableModel tableModel = null;
    /**
     * list of items that are used by the panel<br>
     * 1-1 relation with the rows of the table
     */
    protected List<Property> items = new ArrayList<>();
    /**
     * array of column names
     */
    protected String[] columnNames = null;
    /**
     * Table column header name label
     */
    protected final static String headerNameLabel = getResourceString("projectview.table.header.name.label");
    /**
     * Table column header class name label
     */
    protected final static String headerClassNameLabel = getResourceString("projectview.table.header.class_name.label");
    /**
     * Table column header association name label
     */
    protected final static String headerAssociationNameLabel = getResourceString("projectview.table.header.association_name.label");
    /**
     * Table column header depend type label
     */
    protected final static String headerDependTypeLabel = getResourceString("projectview.table.header.depend_type.label");
    /**
     * listener for cell value modification
     */
    private NamedListener cellEditorListener = new NamedListener(EditController.getInstance());

    /**
     * class constructor
     */
    public PropertyTablePanel() {
        super();
    }

    /**
     * class constructor
     * 
     * @param type
     */
    public PropertyTablePanel(Classifier type) {
        super(type);
    }

    protected void initPanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        // The overrides make only the name column editable and turn model elements into text as
        // they are stored.
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = -939930184051023844L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Columns are matched by header text rather than by position.
                return !(getColumnName(column).equals(headerDependTypeLabel)
                        || getColumnName(column).equals(headerClassNameLabel)
                        || getColumnName(column).equals(headerAssociationNameLabel));
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // For example, storing a Property named size puts "size" in the cell, and a null
                // display name stores an empty string; values that are not Elements are stored as
                // given.
                if (aValue instanceof Element) {
                    Element elem = (Element) aValue;
                    String message = DependencyUtil2.getDisplayName(elem);
                    aValue = (message == null) ? "" : message;
                }
                super.setValueAt(aValue, row, column);
            }
        };

        tableModel.addColumn(headerNameLabel);
        tableModel.addColumn(headerClassNameLabel);
        tableModel.addColumn(headerAssociationNameLabel);
        tableModel.addColumn(headerDependTypeLabel);

        table = new PropertyTable();
        table.setModel(tableModel);
        table.setShowGrid(false);
        // The renderer is registered for the class that column 3, the depend-type column holding
        // the icons, reports.
        table.setDefaultRenderer(table.getColumnClass(3), new CellRenderer());

        int columnNameIndex = TableColumns.findColumnIndex(table, headerNameLabel);
        // Editors are looked up by column, so attaching the listener through row 0 covers every
        // row of these three columns.
        table.getCellEditor(0, columnNameIndex).addCellEditorListener(cellEditorListener);
        int columnClassNameIndex = TableColumns.findColumnIndex(table, headerClassNameLabel);
        table.getCellEditor(0, columnClassNameIndex).addCellEditorListener(cellEditorListener);
        int columnAssociationNameIndex = TableColumns.findColumnIndex(table, headerAssociationNameLabel);
        table.getCellEditor(0, columnAssociationNameIndex).addCellEditorListener(cellEditorListener);

        JPanel pushPanel = new JPanel();
        JButton deleteButton = new JButton(getResourceString("projectview.button.delete.label"));
        deleteButton.addActionListener(new DalvavoAction("DeletePropertyFromPropView"));
        pushPanel.add(deleteButton);

        tablePanel.add(BorderLayout.CENTER, new JScrollPane(table));
        tablePanel.add(BorderLayout.SOUTH, pushPanel);

        add(tablePanel);
    }

    @Override
    public void remove() {
        // Detaches the listener from each listed property; items keeps its entries.
        super.remove();

        for (int i = 0; i < items.size(); i++) {
            ModelListeners.removeListener(items.get(i), modelListener);
        }
    }

    /**
     * Set values of model elements to the GUI components.
     */
    public void update() {
        // For an element that is not a Classifier, the method returns with listeners re-enabled
        // and leaves the previous rows, items and listeners in place.
        beginUpdate();
        setListenersEnabled(false);
        if (!(element instanceof Classifier)) {
            setListenersEnabled(true);
            return;
        }

        // Dettach items
        for (int i = 0; i < items.size(); i++) {
            // The listener comes off the old properties before items is cleared, so it does not
            // stay on elements that are no longer shown.
            ModelListeners.removeListener(items.get(i), modelListener);
        }
        items.clear();

        int nameColumnIndex = TableColumns.findColumnIndex(table, headerNameLabel);
        int classNameColumnIndex = TableColumns.findColumnIndex(table, headerClassNameLabel);
        int associationColumnIndex = TableColumns.findColumnIndex(table, headerAssociationNameLabel);
        int typeColumnIndex = TableColumns.findColumnIndex(table, headerDependTypeLabel);
        // Association ends go in first and ports after them, so end rows always come before port
        // rows.
        collectAssociationEnds();
        if (element instanceof EncapsulatedClassifier) {
            EncapsulatedClassifier parentClassifier = (EncapsulatedClassifier) element;
            // Ports are Properties, so both kinds share the items list.
            items.addAll(parentClassifier.getOwnedPorts());
        }

        // The model is resized to match items before any cell is written.
        tableModel.setNumRows(items.size());
        for (int i = 0; i < items.size(); i++) {
            // The row's item is listened to, so that a change made elsewhere shows in the table.
            ModelListeners.addListener(items.get(i), modelListener);
            // Port is tested before Property because every Port is also a Property, and ports need
            // their own cell values.
            if (items.get(i) instanceof Port) {
                Port parameter = (Port) items.get(i);
                Type property = parameter.getType();
                TypeWrapper type = new TypeWrapper(property, null);

                table.setValueAt(parameter, i, nameColumnIndex);
                table.setValueAt(type, i, classNameColumnIndex);
                // Ports leave the association cell empty.
                table.setValueAt("", i, associationColumnIndex);

                table.setValueAt(IconCache.INSTANCE.getIcon(DependencyUtil2.getImage(parameter)), i, typeColumnIndex);
            } else if (items.get(i) instanceof Property) {
                Property parameter = items.get(i);
                table.setValueAt(parameter, i, nameColumnIndex);
                table.setValueAt(getPropertyType(parameter), i, classNameColumnIndex);
                // A null association stays null in the cell, because only Element values are
                // turned into names.
                table.setValueAt(parameter.getAssociation(), i, associationColumnIndex);

                table.setValueAt(IconCache.INSTANCE.getIcon(DependencyUtil2.getImage(parameter)), i, typeColumnIndex);
            }
        }

        table.removeEditor();
        table.clearSelection();

        table.repaint();
        setListenersEnabled(true);
    }

    /**
     * Builds one name parameter per row from the table cells, so rows that were not touched are
     * included too.
     */
    public List<ModelParameter> getModelParameters() {

        List<ModelParameter> modelParameters = new ArrayList<>();
        int selectedRow = table.getEditingRow();
        int selectedColumn = table.getEditingColumn();

        for (int i = 0; i < items.size(); i++) {
            Property prop = items.get(i);

            ModelParameter modelParameter = new ModelParameter(prop, 1, Property.class);

            // Model Name
            {
                int columnIndex = TableColumns.findColumnIndex(table, headerNameLabel);
                Object object = null;
                // If this name cell is still open in an editor, stopping the edit first commits
                // the typed text to the table model.
                if (i == selectedRow && columnIndex == selectedColumn) {
                    DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor(i, columnIndex);
                    cellEditor.stopCellEditing();
                }
                object = table.getValueAt(i, columnIndex);
                if (object == null) {
                    // A null name cell makes the whole call return null, not a partial list.
                    return null;
                }

                String tmp = object.toString();

                // emptyToNull turns a cleared name into null; for example, "" sends null while
                // "size" sends "size".
                modelParameter.put(ModelParameterIds.NAME, Strings.emptyToNull(tmp));
            }

            // Add to list
            modelParameters.add(modelParameter);
        }
        return modelParameters;
    }

    /**
     * Returns this tab name.
     * 
     * @return this tab name
     */
    public String getTabName() {
        return getResourceString("projectview.tab.property.label");
    }

    /**
     * Returns selected property array.
     * 
     * @return selected property array
     */
    public List<Property> getSelectedProperties() {
        // Relies on rows and items sharing indexes; an empty selection yields an empty list.
        int[] selectedRows = table.getSelectedRows();
        List<Property> properties = new ArrayList<>();
        for (int i = 0; i < selectedRows.length; i++) {
            properties.add(items.get(selectedRows[i]));
        }
        return properties;
    }

    /**
     * For each association, adds member end 0 when the association's source type equals this
     * classifier, and member end 1 otherwise. For example, if getSourceType returns A for an
     * association between A and B, A's table lists end 0 and B's table lists end 1.
     */
    private void collectAssociationEnds() {
        // Only update calls this method, and only after checking that element is a Classifier.
        Classifier type = (Classifier) this.element;
        Iterator iterator = type.getAssociations().iterator();

        while (iterator.hasNext()) {
            Association association = (Association) iterator.next();
            Type type_tmp = AssociationUtil.getSourceType(association);
            EList memberEnds = association.getMemberEnds();
            if (type_tmp.equals(type)) {
                items.add((Property) (memberEnds.get(0)));
            } else {
                items.add((Property) (memberEnds.get(1)));
            }
        }

    }

    /**
     * Returns the type as it is; when it is non-null, the model's setValueAt shows it by its
     * display name.
     */
    private Object getPropertyType(Property parameter) {
        return parameter.getType();
    }
}
