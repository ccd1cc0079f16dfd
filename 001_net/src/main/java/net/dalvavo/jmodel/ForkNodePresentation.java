package net.dalvavo.jmodel;

/**
 * A fork node: a bar splitting a flow.
 */
public interface ForkNodePresentation extends ControlNodePresentation {
}
