package net.dalvavo.jomt.jview;

/**
 * The combo box of the stereotypes that can be applied to an element.
 */
public class StereotypeComboBox<E> extends BaseComboBox<E> {

    private static final long serialVersionUID = 1L;
}
