package net.dalvavo.jmodel;

/**
 * A template binding line.
 */
public interface TemplateBindingPresentation extends BinaryRelationPresentation {

    /** Lays the binding's label out again. */
    default void refreshBinding() {
        updatePath();
    }
}
