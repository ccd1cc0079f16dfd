package net.dalvavo.golf.widget;

/**
 * The visual representation of a label's text, attached to the element it labels.
 */
public interface LabelWidget {
}
