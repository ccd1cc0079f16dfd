package net.dalvavo.jomt.jview;

/**
 * A combo box of the property views whose items are model elements.
 */
public class ElementComboBox extends BaseComboBox<Object> {

    private static final long serialVersionUID = 1L;
}
