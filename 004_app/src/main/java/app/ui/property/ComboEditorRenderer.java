package app.ui.property;

import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.eclipse.uml2.uml.NamedElement;

/**
 * The text field of an editable combo box of types: a type (wrapped or not) is shown by its
 * name, and typed text stays text until it is resolved to a type.
 */
public class ComboEditorRenderer extends BasicComboBoxEditor {

    private Object item;

    @Override
    public void setItem(Object anObject) {
        item = anObject;
        super.setItem(textOf(anObject));
    }

    /** The type last set while its name is still shown, else the text typed. */
    @Override
    public Object getItem() {
        Object text = super.getItem();
        if (item != null && text != null && text.equals(textOf(item))) {
            return item;
        }
        return text;
    }

    private static Object textOf(Object object) {
        if (object instanceof NamedElement) {
            return ((NamedElement) object).getName();
        }
        return object == null ? null : object.toString();
    }
}
