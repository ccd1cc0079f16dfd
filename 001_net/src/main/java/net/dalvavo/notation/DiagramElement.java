package net.dalvavo.notation;

/**
 * A diagram element of the notation model: one the notation draws itself, as opposed to the plain
 * interchange elements. Colour and style commands treat these as their targets.
 */
public interface DiagramElement extends net.dalvavo.dd.di.DiagramElement {
}
