/*
 * Shows the stereotype tagged values of a UML element in a four-column table of stereotype, name,
 * type and value, where only the value column can be edited. update resets the panel and, for an
 * Element, calls refreshTable to refill every row from StereotypeLookup. taggedValues runs
 * parallel to the table rows, so row i maps to entry i, and selection, addProperty and
 * getModelParameters all rely on that. A listener on the value column's cell editor writes the
 * edited value back through a SetStereotypeAttributeValueCommand. canApplyValue checks a typed
 * string against the attribute's Ecore data type. getPossibleValues works out combo choices from a
 * property type.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.jmodel.ModelCollection;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jcontrol.PropertyHolder;
import net.dalvavo.jomt.jcontrol.SetStereotypeAttributeValueCommand;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.BaseComboBox;
import net.dalvavo.jomt.jview.BaseTextField;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ReferComboBox;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.util.UMLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.menu.handlers.DiagramElements;

public class TaggedValuePanel extends ClassifierPropertyPanel implements PropertyHolder {
    private static final Logger logger = LoggerFactory.getLogger(TaggedValuePanel.class);

    private static final long serialVersionUID = 8356830082679987367L;

    protected DefaultTableModel tableModel = null;
    protected JTable table = null;
    /**
     * Entry i describes table row i. refreshTable clears and refills this same instance, which is
     * also the list handed to the value key listener in initPanel.
     */
    List<StereotypeLookup.TaggedValue> taggedValues = new ArrayList<StereotypeLookup.TaggedValue>();
    protected JPanel panel = null;

    protected BaseComboBox<Object> valueComboBox;
    protected JTextField valueTextField;

    /**
     * Attached to the value column's cell editor. When a change is reported, it builds a command
     * for the first selected row's tagged value, using that row's value cell, and executes it at
     * once. With no selected row, nothing is written.
     */
    private NamedListener setStereotypeListener = new NamedListener("SetStereotypeAttributeValue") { //$NON-NLS-1$
        public void onChange(ChangeEvent e) {
            List list = getOwnedProperties();
            if (list.isEmpty()) {
                return;
            }

            SetStereotypeAttributeValueCommand command = new SetStereotypeAttributeValueCommand();

            command.setElement((Element) getElement());
            command.setStereotypeProperty((StereotypeLookup.TaggedValue) list.get(0));

            command.setValue(getSelectedValue());

            command.execute();
        }
    };

    public TaggedValuePanel() {
        super();
    }

    public TaggedValuePanel(Element element) {
        super(element);
    }

    protected void initPanel() {
        panel = new JPanel(new BorderLayout());
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Editability is decided by comparing the column's header text with the localized
                // value label, so only the value column qualifies.
                return getColumnName(columnIndex).equals(BaseViewFactory.localize("projectview.table.header.value.label"));
            }
        };

        // Column order is stereotype, name, type, value. Other methods find columns by these
        // header texts through TableColumns.findColumnIndex, not by fixed positions.
        tableModel.addColumn(localize("projectview.table.header.stereotype.label"));
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.type.label"));
        tableModel.addColumn(localize("projectview.table.header.value.label"));

        table = new EditableTable(tableModel);
        table.setTransferHandler(new TableTransferHandler());

        valueComboBox = new ReferComboBox();
        valueComboBox.setMaximumRowCount(20);
        valueComboBox.setEditor(new StereotypeEditor());
        // The value is typed into the editor, which an editable combo box alone shows.
        valueComboBox.setEditable(true);
        valueComboBox.setRenderer(new ComboBoxPopupRenderer(valueComboBox));
        valueTextField = new BaseTextField();

        // Installs ValueCellEditor, wrapping valueComboBox, and ComboCellRenderer on the value
        // column.
        configureColumn(TableColumns.findColumnIndex(table, localize("projectview.table.header.value.label")));

        int ValueColumn = TableColumns.findColumnIndex(table, localize("projectview.table.header.value.label"));
        TableKeyListener valueListener = new TableKeyListener();
        valueListener.setColumn(ValueColumn);
        valueListener.setRowKind(5);
        valueListener.setTable(table);
        valueListener.setTemplateParameters(taggedValues);
        table.addKeyListener(valueListener);

        table.setShowGrid(false);
        setupTable(table);
        JScrollPane scrollPane = new JScrollPane(table);
        panel.add("Center", scrollPane); //$NON-NLS-1$
        add(panel);

        // Under JTable's standard lookup this returns the column's ValueCellEditor, whatever the
        // row, so one listener covers value edits in every row.
        TableCellEditor cellEditor = table.getCellEditor(0, ValueColumn);
        cellEditor.addCellEditorListener(setStereotypeListener);
    }

    private void configureColumn(int columnType) {
        // columnType is used as a column index into the column model.
        TableColumn tagValueColumn = table.getColumnModel().getColumn(columnType);
        TableCellEditor cellEditor = new ValueCellEditor(valueComboBox);
        tagValueColumn.setCellEditor(cellEditor);
        tagValueColumn.setCellRenderer(new ComboCellRenderer());
    }

    /**
     * DefaultCellEditor whose delegate handles either a text field or a combo box as the editor
     * component. Here it is always built around the value combo box.
     */
    class ValueCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 4655246832909206865L;

        public ValueCellEditor(JComboBox<Object> comboBox) {
            super(comboBox);
            delegate = new EditorDelegate() {
                private static final long serialVersionUID = 2112438007335744296L;

                @Override
                public void setValue(Object value) {
                    // A null value is shown in a text field as an empty string. A combo box
                    // receives null as its selected item.
                    if (editorComponent instanceof JTextField) {
                        String str = (value == null) ? "" : value.toString();
                        ((JTextField) editorComponent).setText(str);
                    } else if (editorComponent instanceof JComboBox) {
                        ((JComboBox<?>) editorComponent).setSelectedItem(value);
                    }
                }

                @Override
                public Object getCellEditorValue() {
                    Object value = null;
                    if (editorComponent instanceof JTextField) {
                        value = ((JTextField) editorComponent).getText();
                    } else if (editorComponent instanceof JComboBox) {
                        value = ((JComboBox<?>) editorComponent).getSelectedItem();
                    }
                    return value;
                }

                @Override
                public boolean shouldSelectCell(EventObject event) {
                    // For the combo box, a mouse drag does not select the cell, while other mouse
                    // events and non-mouse events do.
                    if (editorComponent instanceof JComboBox) {
                        if (event instanceof MouseEvent) {
                            MouseEvent e = (MouseEvent) event;
                            return e.getID() != MouseEvent.MOUSE_DRAGGED;
                        }
                        return true;
                    } else {
                        return super.shouldSelectCell(event);
                    }
                }

                @Override
                public boolean stopCellEditing() {
                    if (editorComponent instanceof JComboBox) {
                        JComboBox<?> comboBox = (JComboBox<?>) editorComponent;
                        // For an editable combo box, the text in its editor is pushed into the
                        // selected item before editing stops. Without this, getCellEditorValue
                        // would return the previous selection and drop what was typed.
                        if (comboBox.isEditable()) {
                            commitComboBox(comboBox);
                        }
                        return super.stopCellEditing();
                    }
                    return super.stopCellEditing();
                }

                private void commitComboBox(JComboBox<?> comboBox) {
                    // JComboBox.actionPerformed takes the item from the combo's editor and makes
                    // it the selected item.
                    comboBox.actionPerformed(new ActionEvent(ValueCellEditor.this, 0, ""));
                }
            };
            // Registering the delegate as an action listener means Enter or a combo selection
            // stops editing through the delegate.
            if (editorComponent instanceof JTextField) {
                ((JTextField) editorComponent).addActionListener(delegate);
            } else if (editorComponent instanceof JComboBox) {
                ((JComboBox<?>) editorComponent).addActionListener(delegate);
            }
        }
    }

    /**
     * Replaces the items with possibleValues and keeps the earlier selection only if it is still
     * among them. For a list of exactly true and false, any ReferComboBox.referLabel item is
     * removed.
     */
    private void fillComboBox(JComboBox<Object> comboBox, List<?> possibleValues) {
        Object currentValue = comboBox.getSelectedItem();
        comboBox.removeAllItems();
        for (Object value : possibleValues) {
            comboBox.addItem(value);
        }
        if (possibleValues.size() == 2 && possibleValues.contains(true) && possibleValues.contains(false)) {
            comboBox.removeItem(ReferComboBox.referLabel);
        }
        if (currentValue != null && possibleValues.contains(currentValue)) {
            comboBox.setSelectedItem(currentValue);
        }
        comboBox.doLayout();
    }

    /**
     * A null result is returned for string, unlimited natural, integer and real types, a primitive
     * named "date", and a type name with no UML metaclass. Booleans give true and false, and a
     * Stereotype gives an empty list. An Enumeration gives the literals of the same-named
     * Enumeration among its owner's owned elements. When the owner is null or no name matches, it
     * falls through to the metaclass lookup. There, a name such as "Color" has no UML EClassifier
     * and gives null. A name such as "Class" gives "<<Unspecified>>" followed by every matching
     * instance in the model scope, or an empty list when none match.
     */
    final List<?> getPossibleValues(Type type) {
        if (ValueResolver.isString(type) || UMLUtil.isUnlimitedNatural(type) || UMLUtil.isInteger(type) || UMLUtil.isReal(type)) {
            return null;
        }

        if (type instanceof PrimitiveType) {
            if ("date".equals(type.getName())) {
                return null;
            }
        }

        if (UMLUtil.isBoolean(type)) {
            return Arrays.asList(new Boolean[] { true, false });
        }

        if (type instanceof Enumeration) {
            Element parent = type.getOwner();
            if (parent == null)
                ;
            else {
                for (Iterator<Element> i = parent.getOwnedElements().iterator(); i.hasNext();) {
                    Element elem = i.next();

                    if (elem instanceof Enumeration) {
                        Enumeration enumeration = (Enumeration) elem;
                        // A null enumeration name is treated as an empty string, so the comparison
                        // cannot throw.
                        String name = Objects.toString(enumeration.getName(), "");

                        if (name.equals(type.getName()))
                            return enumeration.getOwnedLiterals();
                    }
                }
            }
        }

        if (type instanceof Stereotype) {
            return Collections.emptyList();
        }

        // A scope that is not a ModelCollection yields an empty list, not null.
        ModelEvent allElement = getModelScope();
        if (allElement instanceof ModelCollection) {
            ClassifierTypeFilter filter = new ClassifierTypeFilter(type);
            if (filter.isUnknownType()) {
                return null;
            }
            ModelCollection tvs = (ModelCollection) allElement;
            List<Object> values = new ArrayList<Object>();
            List foundValues = tvs.findAll(filter);

            if (!foundValues.isEmpty()) {
                values.add("<<Unspecified>>");
                values.addAll(foundValues);
            }

            return values;
        }
        return Collections.emptyList();
    }

    /**
     * Matches objects that are instances of the UML metaclass named like the type. A null type
     * name is looked up as an empty string. When no metaclass has that name, nothing matches and
     * isUnknownType is true.
     */
    private static final class ClassifierTypeFilter implements TypeResolverContract<EObject> {
        private EClassifier classifier;

        public ClassifierTypeFilter(Type type) {
            String typeName = Objects.toString(type.getName(), "");
            this.classifier = UMLPackage.eINSTANCE.getEClassifier(typeName);
        }

        public boolean matches(EObject object) {
            return classifier != null ? classifier.isInstance(object) : false;
        }

        public Class<EObject> getElementType() {
            return EObject.class;
        }

        public boolean isUnknownType() {
            return this.classifier == null;
        }
    }

    /**
     * Walks the tagged values in row order. Any edit still open in the current row is committed
     * before reading, so the table holds the latest text. Each row's name is stored under "t3" in
     * a ModelParameter for its property. validateTag returns true when a name is rejected. In that
     * case the table is refreshed and the loop stops, returning only the earlier rows. Example:
     * names "a", "", "c" show the no-name message and return one parameter, for "a".
     */
    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> list = new ArrayList<ModelParameter>();
        int editingRow = table.getEditingRow();
        int editingColumnRow = table.getEditingColumn();
        for (int i = 0; i < taggedValues.size(); i++) {
            StereotypeLookup.TaggedValue stProperty = taggedValues.get(i);
            Property stPropertyOrigin = stProperty.getProperty();
            ModelParameter mp = new ModelParameter(stPropertyOrigin, 1, Property.class);

            int c = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
            if ((i == editingRow) && (c == editingColumnRow)) {
                TableCellEditor cellEdit = table.getCellEditor(i, c);
                ((DefaultCellEditor) cellEdit).stopCellEditing();
            }
            String tagName = table.getValueAt(i, c).toString();
            if (validateTag(tagName, i)) {
                update();
                break;
            }
            mp.put("t3", tagName);
            list.add(mp);

            // The value cell of the row is also committed if it is being edited, although its
            // value is not stored in the parameter.
            c = TableColumns.findColumnIndex(table, localize("projectview.table.header.value.label"));
            if ((i == editingRow) && (c == editingColumnRow)) {
                TableCellEditor cellEdit = table.getCellEditor(i, c);
                ((DefaultCellEditor) cellEdit).stopCellEditing();
            }
        }
        return list;
    }

    public String getTabName() {
        return localize("projectview.tab.tagged_value.label");
    }

    /**
     * resetState always runs. A null or non-Element target stops there, with the table not
     * refilled.
     */
    protected void update() {
        logger.trace("update");

        resetState();

        if (!(element instanceof Element)) {
            return;
        }

        // The table is refilled between setEventsEnabled(false) and setEventsEnabled(true), so its
        // cell writes happen with the panel's events switched off.
        setEventsEnabled(false);
        refreshTable();
        setEventsEnabled(true);
    }

    /**
     * Fills the table with the tagged values of the element.
     */
    protected void refreshTable() {
        int stereotypeIdx = TableColumns.findColumnIndex(table, localize("projectview.table.header.stereotype.label"));
        int nameIdx = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
        int typeIdx = TableColumns.findColumnIndex(table, localize("projectview.table.header.type.label"));
        int valueIdx = TableColumns.findColumnIndex(table, localize("projectview.table.header.value.label"));

        // Cleared before refilling, so taggedValues stays index-aligned with the new rows.
        taggedValues.clear();

        Element rawElement = (Element) element;
        List taggedValuesList = StereotypeLookup.getTaggedValues(rawElement);

        // Setting the row count first makes each setValueAt below land in an existing row and
        // removes rows left over from the previous element.
        tableModel.setNumRows(taggedValuesList.size());
        int row = 0;
        for (Iterator i = taggedValuesList.iterator(); i.hasNext();) {
            StereotypeLookup.TaggedValue stProperty = (StereotypeLookup.TaggedValue) i.next();
            Property stPropertyOrigin = stProperty.getProperty();

            final Stereotype stereotype = stProperty.getStereotype();
            table.setValueAt(stereotype.getName(), row, stereotypeIdx);

            String stPropName = stPropertyOrigin.getName();
            table.setValueAt(stPropName, row, nameIdx);

            Type stPropType = stPropertyOrigin.getType();

            table.setValueAt(stPropType.getName(), row, typeIdx);

            // The stored value is read from the element by stereotype and property name and shown
            // in its display-string form.
            String stPropValue = StereotypeLookup.toDisplayString(rawElement.getValue(stereotype, stPropName));

            table.setValueAt(stPropValue, row, valueIdx);

            taggedValues.add(stProperty);

            row++;
        }

        // removeEditor discards any open cell editor without committing it, because its row may
        // now hold a different tagged value.
        table.removeEditor();

        table.clearSelection();
        table.repaint();
    }

    @Override
    public List<StereotypeLookup.TaggedValue> getOwnedProperties() {
        // Selected row indexes are used directly as indexes into taggedValues. An empty selection
        // gives an empty list.
        int[] rows = table.getSelectedRows();
        List properties = new ArrayList();

        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            StereotypeLookup.TaggedValue prop = taggedValues.get(row);
            properties.add(prop);
        }

        return properties;
    }

    @Override
    public void addProperty(Property prop) {
        for (int i = 0; i < taggedValues.size(); i++) {
            // Matching is by object identity on the Property. A match replaces the selection with
            // that single row, and no match leaves the selection unchanged.
            if (taggedValues.get(i).getProperty() == prop) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    private boolean isDuplicateTag(String tag, int row) {
        return false;
    }

    /**
     * Returns true when the tag is rejected, after showing a message. An empty name is rejected.
     */
    private boolean validateTag(String tag, int row) {
        if (isDuplicateTag(tag, row)) {
            ErrorLogger.showMessage("app", "tagged_value_not_same_tag.message");
            return true;
        }
        if ("".equals(tag)) {
            ErrorLogger.showMessage("app", "tagged_value_no_name_error.message");
            return true;
        }
        return false;
    }

    /**
     * Returns true when nothing is selected, when the value is not a String (including null), or
     * when it is empty. Otherwise, for a primitive-typed property whose profile definition is an
     * EAttribute, the string must parse with EcoreUtil.createFromString for that attribute's data
     * type. Example: "abc" for an integer-typed attribute throws a NumberFormatException, which is
     * an IllegalArgumentException, so the format message is shown and false is returned. A
     * property with no profile has no definition and passes.
     */
    public boolean canApplyValue() {
        List list = getOwnedProperties();
        if (list.isEmpty()) {
            return true;
        }

        StereotypeLookup.TaggedValue stProperty = (StereotypeLookup.TaggedValue) list.get(0);
        Property stPropertyOrigin = stProperty.getProperty();

        Object value = getSelectedValue();
        if (value instanceof String) {
            String stValue = (String) value;
            if (stValue.isEmpty()) {
                return true;
            }
        } else {
            return true;
        }

        Profile stProfile = stProperty.getStereotype().getProfile();

        ENamedElement nameElement = null;
        if (stProfile != null) {
            nameElement = stProfile.getDefinition(stPropertyOrigin);
        }

        if (stPropertyOrigin.getType() instanceof PrimitiveType) {
            if (nameElement instanceof EAttribute) {
                EDataType dataType = ((EAttribute) nameElement).getEAttributeType();
                try {
                    EcoreUtil.createFromString(dataType, (String) value);
                } catch (IllegalArgumentException e) {
                    ErrorLogger.showMessage("app", "tell_tagged_value_format_error.message");
                    return false;
                }
            }
        }
        return true;
    }

    private Object getSelectedValue() {
        // Reads the value cell of the first selected row, as stored in the table model, or returns
        // null when no row is selected.
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length < 1) {
            return null;
        }

        int idx = TableColumns.findColumnIndex(table, localize("projectview.table.header.value.label"));
        final Object rowObject = table.getValueAt(selectedRows[0], idx);
        return rowObject;
    }

    @Override
    public void setElement(EObject element) {
        // A diagram element is swapped for its model element before the base class stores it, so
        // the table always shows the model element's tagged values.
        if (element instanceof DiagramElement) {
            element = DiagramElements.getModelElement((DiagramElement) element);
        }
        super.setElement(element);
    }

}
