package net.dalvavo.jmodel;

/**
 * An interaction use of a sequence diagram: a "ref" box over lifelines.
 */
public interface InteractionUsePresentation extends LabelPresentation {
}
