package net.dalvavo.jomt.jview;

/**
 * A combo box of the property views in which a value can also be typed.
 */
public class EditableComboBox<E> extends BaseComboBox<E> {

    private static final long serialVersionUID = 1L;

    public EditableComboBox() {
        setEditable(true);
    }
}
