package net.dalvavo.jmodel;

/**
 * An initial node: a filled dot.
 */
public interface InitialNodePresentation extends ControlNodePresentation {
}
