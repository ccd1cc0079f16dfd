package app.ui.property;

import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.eclipse.uml2.uml.NamedElement;

/**
 * The text field of an editable combo box of model elements: an element is shown by its name,
 * and typed text stays text.
 */
public class StereotypeEditor extends BasicComboBoxEditor {

    private Object item;

    @Override
    public void setItem(Object anObject) {
        item = anObject;
        super.setItem(anObject instanceof NamedElement ? ((NamedElement) anObject).getName() : anObject);
    }

    /** The element last set when its name is still shown, else the text typed. */
    @Override
    public Object getItem() {
        Object text = super.getItem();
        if (item instanceof NamedElement && text != null && text.equals(((NamedElement) item).getName())) {
            return item;
        }
        return text;
    }
}
