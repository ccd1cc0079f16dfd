/*
 * Supplies the cell editor for the actual-parameter column of TemplateBindingPanel, choosing per
 * row between the panel's text field and its combo box. The choice rests on the row's type column:
 * a TypeWrapper whose type InterfaceChecker accepts gets plain text, and anything else gets the
 * combo box, first filled for that row's template parameter.
 */
package app.ui.property;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jutil.ModelElementLabel;

import org.eclipse.uml2.uml.TemplateParameter;

class ActualParameterEditor extends TemplateParameterPanel.ComboCellEditor {

    private static final long serialVersionUID = -3919712347966014800L;

	final TemplateBindingPanel panel;

	ActualParameterEditor(TemplateBindingPanel panel, JComboBox comboBox) {
        // The superclass is an inner class of TemplateParameterPanel, so its enclosing instance
        // must be given through panel.super.
        panel.super(comboBox);
		this.panel = panel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int defaultTypeCol = TableColumns.findColumnIndex(table, BaseViewFactory.localize("projectview.table.header.type.label"));
        Object defaultTypeObj = table.getValueAt(row, defaultTypeCol);
        // for a type accepted by InterfaceChecker the value is edited as plain text
        if (defaultTypeObj instanceof TypeWrapper && InterfaceChecker.isInterface(((TypeWrapper) defaultTypeObj).getType())) {
            panel.valueTextField.setText(ModelElementLabel.toDisplayString(value));
            editorComponent = panel.valueTextField;
            return editorComponent;
        } else {
            panel.setTypeFromParameter(panel.actualParameterComboBox, defaultTypeObj, panel.getTemplateParameters()
                    .get(row));
            panel.actualParameterComboBox.setSelectedItem(value);
            editorComponent = panel.actualParameterComboBox;
        }
        return editorComponent;
    }

}
