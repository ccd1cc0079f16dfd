package net.dalvavo.jmodel;

/**
 * An object node of an activity diagram.
 */
public interface ObjectNodePresentation extends ActivityNodePresentation {

    /** True when the shown object node has a type. */
    boolean isTyped();
}
