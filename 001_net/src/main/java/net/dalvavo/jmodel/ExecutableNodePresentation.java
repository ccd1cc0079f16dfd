package net.dalvavo.jmodel;

/**
 * An executable node of an activity diagram: an action, which pins can be attached to.
 */
public interface ExecutableNodePresentation extends ActivityNodePresentation {
}
