package net.dalvavo.jomt.jview;

/**
 * Handles a request made on a model object, e.g. a tool-bar command together with the element
 * it applies to.
 */
public interface ModelHandler {

    void apply(Object[] arguments);
}
