/*
 * Edits the default-value cell of the template-parameter table with one of the panel's two shared
 * components. It looks at the row's type cell and picks a component per row. A TypeWrapper around
 * a PrimitiveType gets the text field, showing an Expression's name. Any other type gets the
 * default-value combo box, refilled with that type and its candidate types for the row's
 * parameter.
 */
package app.ui.property;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.uml2.uml.Expression;
import org.eclipse.uml2.uml.PrimitiveType;

/**
 * 既定値列のエディタ。型がプリミティブならテキストフィールド、
 * それ以外なら候補の型を並べたコンボボックスで編集する。
 */
class DefaultValueCellEditor extends TemplateParameterPanel.ComboCellEditor {


	private static final long serialVersionUID = 3736339420365215186L;

	/**
	 * Owner of the shared valueTextField, defaultValueComboBox and row-aligned
	 * classifierTemplateParameters this editor switches between.
	 */
	final TemplateParameterPanel outerPanel;
	/**
	 * @param outer
	 * @param comboBox
	 */
	DefaultValueCellEditor(
			TemplateParameterPanel outer,
			JComboBox comboBox
			)
	{
		// ComboCellEditor is an inner class of TemplateParameterPanel, so its constructor needs
		// the enclosing panel as qualifier.
		outer.super(comboBox);
		this.outerPanel = outer;
	}

	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column)
	{
		int typeColumn   = TableColumns.findColumnIndex(
				table, BaseViewFactory.localize(TemplateParameterPanel.HEADER_TYPE_LABEL)
				);
		Object type = table.getValueAt(row, typeColumn);
		this.delegate.getCellEditorValue();
		if(type instanceof TypeWrapper 
				&& ((TypeWrapper)type).getType() instanceof PrimitiveType){
			String text = value instanceof Expression ? ((Expression) value).getName() : null;
			outerPanel.valueTextField.setText( text );
			// Assigning editorComponent makes the inherited delegate read and write this text
			// field until the next call switches it.
			return (Component) (editorComponent = outerPanel.valueTextField);
		}
		else{
			outerPanel.populateTypeComboBox(
					outerPanel.defaultValueComboBox, type,
					outerPanel.classifierTemplateParameters.get(row)
					);
			outerPanel.defaultValueComboBox.setSelectedItem(value);
			return (Component) (editorComponent = outerPanel.defaultValueComboBox);
		}
	}
}
