package net.dalvavo.jomt.jview;

/**
 * An editor window for one model element that is not a diagram.
 */
public interface ElementEditor extends Editor {

    /** The element edited. */
    Object getElement();
}
