package net.dalvavo.jmodel;

/**
 * An output pin of an action.
 */
public interface OutputPinPresentation extends PinPresentation {
}
