package net.dalvavo.jmodel;

/**
 * An input pin of an action.
 */
public interface InputPinPresentation extends PinPresentation {
}
