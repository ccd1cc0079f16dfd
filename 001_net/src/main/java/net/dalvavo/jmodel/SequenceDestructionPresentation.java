package net.dalvavo.jmodel;

/**
 * The destruction mark at the end of a lifeline.
 */
public interface SequenceDestructionPresentation extends RectPresentation {
}
