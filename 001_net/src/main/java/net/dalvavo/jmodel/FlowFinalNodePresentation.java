package net.dalvavo.jmodel;

/**
 * A flow final node: a crossed circle.
 */
public interface FlowFinalNodePresentation extends ControlNodePresentation {
}
