package net.dalvavo.jmodel;

/**
 * An executable node of an activity diagram: an action, which pins can be attached to.
 */
public interface ExecutableNodePresentation extends ActivityNodePresentation {

    /** The outline of the node, which pins are attached to. */
    default net.dalvavo.golf.geom2D.Area getOutline() {
        return getArea();
    }
}
