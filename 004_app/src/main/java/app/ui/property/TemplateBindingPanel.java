/*
 * Specialises the template parameter table for a TemplateBinding: the rows are the formals of the
 * binding's substitutions, and two extra columns hold the actual parameter and its type modifier.
 * beforeInitPanel adds those columns to the model, and afterInitPanel gives the actual-parameter
 * column its combo box editor and renderer. getModelParameters turns the selected row's
 * actual-parameter cell into one substitution parameter, converting text and wrappers as needed,
 * while onRowUpdated and setDefaultFromParameter write the model's current actual back into the
 * table.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jmodel.TypeProvider;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.ElementComboBox;
import net.dalvavo.jomt.jview.ReferComboBox;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.StringExpression;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Template Bind panel.
 */
public class TemplateBindingPanel extends TemplateParameterPanel {

    private static final long serialVersionUID = -5109908386570723714L;

    /**
     * These are localisation keys, not header text; columns are found by comparing headers with
     * the localised string, so adding and looking up a column must use the same key.
     */
    public static final String ACTUAL_PARAMETER_HEADER_KEY = "projectview.table.header.actual_parameter.label";
    public static final String ACTUAL_PARAMETER_TYPE_MODIFIER_HEADER_KEY = "projectview.table.header.actual_parameter_type_modifier.label";

    /**
     * One combo box serves every row of the actual-parameter column; ActualParameterEditor refills
     * it for the row being edited, and getAvailableTypes recognises it by identity.
     */
    protected ElementComboBox actualParameterComboBox;
    /**
     * A single static filter, passed to a TypeProvider when listing candidate actual parameters.
     */
    private static final TypeResolverContract<Type> typeFilter = new TypeFilterImpl();

    @Override
    protected DefaultTableModel createTableModel() {
        return new DefaultTableModel() {

            private static final long serialVersionUID = -7236706076566579037L;

            @Override
            public boolean isCellEditable(int row, int col) {
                int nameCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize("projectview.table.header.name.label"));
                int typeCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize("projectview.table.header.type.label"));
                int defaultCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize("projectview.table.header.defaultvalue.label"));
                int defaultModCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize("projectview.item.default_value_type_modifier.label"));
                int paramCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize(ACTUAL_PARAMETER_HEADER_KEY));
                int paramModCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize(ACTUAL_PARAMETER_TYPE_MODIFIER_HEADER_KEY));
                // the type modifier of the actual parameter is only editable once an actual parameter is set
                if (col == nameCol || col == typeCol
                        || col == defaultCol || col == defaultModCol
                        || (("".equals(table.getValueAt(row, paramCol)) || null == table.getValueAt(row, paramCol)) && col == paramModCol)) {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    protected void afterInitPanel() {
        actualParameterComboBox = new ReferComboBox();
        // Editable so a value can be typed as well as picked; getModelParameters therefore also
        // handles String cell values.
        actualParameterComboBox.setEditable(true);
        actualParameterComboBox.setMaximumRowCount(20);
        actualParameterComboBox.setEditor(new ComboEditorRenderer());
        actualParameterComboBox.setRenderer(new ComboBoxPopupRenderer(actualParameterComboBox));

		int column = TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY));
        TableColumn col = table.getColumnModel().getColumn(column);
        // The editor is given this panel because it switches between this panel's text field and
        // combo box row by row.
        col.setCellEditor(new ActualParameterEditor(this, actualParameterComboBox));
        col.setCellRenderer(new ComboCellRenderer());
    }

    @Override
    protected void beforeInitPanel() {
		tableModel.addColumn(localize(ACTUAL_PARAMETER_HEADER_KEY));
        tableModel.addColumn(localize(ACTUAL_PARAMETER_TYPE_MODIFIER_HEADER_KEY));
    }

    @Override
    protected List<TemplateParameter> getTemplateParameters() {
        List<TemplateParameter> parameters = new ArrayList<TemplateParameter>(0);
        Iterator it = ((TemplateBinding) element).getParameterSubstitutions().iterator();
        for (; it.hasNext();) {
            TemplateParameterSubstitution substitutionParameter = (TemplateParameterSubstitution) it.next();
            parameters.add(substitutionParameter.getFormal());
        }
        return parameters;
    }

    @Override
    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> parameters = new ArrayList<ModelParameter>();
        if (isSelectionInvalid(classifierTemplateParameters, table, tableSelectionHandler)) {
			return new ArrayList<ModelParameter>();
        }

		// The selected row indexes both classifierTemplateParameters and the binding's
		// substitutions, so both lists must follow the row order.
		int editingRow = tableSelectionHandler.getSelectedRow();
		TemplateBinding templateBinding = (TemplateBinding) getEditedObject();
		ClassifierTemplateParameter formal = classifierTemplateParameters.get(editingRow);
		TemplateParameterSubstitution substitution = templateBinding.getParameterSubstitutions().get(editingRow);

        ModelParameter modelParameter = null;
		int defaultTypeCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.type.label"));
        Object defaultTypeCellValue = table.getValueAt(editingRow, defaultTypeCol);

		int actualParameterCol = TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY));
        Object actualParameterCellValue = table.getValueAt(editingRow, actualParameterCol);

        if (actualParameterCellValue != null && !actualParameterCellValue.equals("")) {
            // for a type accepted by InterfaceChecker, typed text is passed as a StringExpression
            if (defaultTypeCellValue instanceof TypeWrapper
            		&& InterfaceChecker.isInterface(((TypeWrapper) defaultTypeCellValue).getType())) {
                // A value that is not a String, such as one picked from the list, passes on
                // unchanged in this branch.
                if (actualParameterCellValue instanceof String) {
                    StringExpression expression = UMLFactory.eINSTANCE.createStringExpression();
				    expression.setName(actualParameterCellValue.toString());
                    actualParameterCellValue = expression;
                }
            } else if (actualParameterCellValue instanceof String) {
                // When choiceRequired is set, the flag is consumed; otherwise the cell is reset
                // from the binding's current actual. In both cases the local value was read before
                // the reset, so the typed String is still what gets passed on.
                if (choiceRequired) {
                    choiceRequired = false;
                } else {
				    setDefaultFromParameter(formal, editingRow);
                }

            } else if (actualParameterCellValue instanceof Classifier) {
                // a classifier is passed as it is
            } else if (actualParameterCellValue instanceof TypeWrapper) {
                // A wrapped type is unwrapped so the model receives the Type, not the wrapper; any
                // other kind of value passes on unchanged.
                actualParameterCellValue = ((TypeWrapper) actualParameterCellValue).getType();
            }

            // The substitution, not the formal, is the target; the key from getSubstitutionKind
            // says whether the actual is bound as an interface or as an ordinary parameter.
            modelParameter = new ModelParameter(substitution, 1, TemplateParameterSubstitution.class);
		    modelParameter.put(getSubstitutionKind(formal),
                    actualParameterCellValue);
        }

        if (modelParameter != null) {
			parameters.add(modelParameter);
		}

        return parameters;
    }

	/**
	 * Only the first constraining classifier is checked: a formal whose first constraint
	 * InterfaceChecker accepts gets ACTUAL_INTERFACE_PARAMETER, and an unconstrained formal or any
	 * other first constraint gets ACTUAL_PARAMETER.
	 */
	private String getSubstitutionKind(ClassifierTemplateParameter formal) {
		if (!formal.getConstrainingClassifiers().isEmpty()
                && InterfaceChecker.isInterface(formal.getConstrainingClassifiers().get(0))) {
            return ModelParameterIds.ACTUAL_INTERFACE_PARAMETER;
        }
        return ModelParameterIds.ACTUAL_PARAMETER;
    }

    @Override
    protected void setDefaultFromParameter(ClassifierTemplateParameter templateParameter, int row) {
		int paramCol = TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY));
        TemplateParameterSubstitution sub = null;
		for (TemplateParameterSubstitution tmpSub : ((TemplateBinding) getEditedObject()).getParameterSubstitutions()) {
            if (tmpSub.getFormal() == templateParameter) {
                sub = tmpSub;
                break;
            }
        }
        ParameterableElement param = null;
        if (sub != null) {
            param = sub.getActual();
        }
        table.setValueAt(param, row, paramCol);
    }

    @Override
    public boolean isInputValid() {
		int column = TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY));
        if (!validateColumnValues(column, actualParameterComboBox)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isNotDefaultValueColumn(int column) {
		if (TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY)) == column) {
			return false;
        }
        return true;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    protected void onRowUpdated(int row) {
        TemplateBinding binding = (TemplateBinding) getEditedObject();
        TemplateParameterSubstitution substitution = binding.getParameterSubstitutions().get(row);
        int col = TableColumns.findColumnIndex(table, localize(ACTUAL_PARAMETER_HEADER_KEY));
		ParameterableElement param = substitution.getActual();
        table.setValueAt(param, row, col);
    }

    @Override
    protected void addButtons(JPanel panel) {
        // Do nothing
    }

    @Override
    protected boolean isAnonymousBoundClass(Element element) {
		// A classifier is checked against the binding's bound element, and a wrapper is unwrapped
		// and rechecked the same way; anything else is left to the base class.
		if (element instanceof Classifier) {
			return BoundElementUtil.isAnonymousBoundClass((Classifier) element, ((TemplateBinding) getEditedObject()).getBoundElement());
        }
        if (element instanceof TypeWrapper) {
            return isAnonymousBoundClass(((TypeWrapper) element).getType());
        }
        return super.isAnonymousBoundClass(element);
    }

	@Override
    protected List getModelClassifiers(ModelEvent event) {
        List classifiers = new ArrayList();
		for (Classifier classifier : super.getModelClassifiers(event)) {
			classifiers.addAll(ClassifierUtil.getRelatedClassifiers(classifier));
            classifiers.add(classifier);
        }
        return classifiers;
    }

    /**
     * Resolves a type name to a wrapped classifier, or null if none is found.
     */
    @Override
    protected TypeWrapper resolveTypeName(String typeString) {
        Classifier wrappedObject = findClassifierInfo(typeString, -1, true);
        if (wrappedObject != null) {
            return createEntry(typeString, wrappedObject);
        }
        return null;
    }

    @Override
    protected List<Type> getAvailableTypes(JComboBox comboBox) {
        if (comboBox == actualParameterComboBox) {
            Object editedObject = getEditedObjectType();
			if (editedObject instanceof TypeProvider) {
				return ((TypeProvider) editedObject).getTypes(typeFilter);
            }
        }
        return super.getAvailableTypes(comboBox);
    }
}
