package net.dalvavo.notation;

/**
 * A shape of the notation model: a diagram shape that is drawn by the notation itself rather than
 * for a model element, such as a free drawing.
 */
public interface Shape extends net.dalvavo.dd.di.Shape, DiagramElement {
}
