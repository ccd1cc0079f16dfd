package net.dalvavo.jmodel;

/**
 * Something shown on a diagram that the property dialogs and widgets can wrap; every presentation
 * is one.
 */
public interface PresentationElement {
}
