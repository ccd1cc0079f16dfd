package net.dalvavo.jmodel;

/**
 * An activity final node: a ringed dot.
 */
public interface ActivityFinalNodePresentation extends ControlNodePresentation {
}
