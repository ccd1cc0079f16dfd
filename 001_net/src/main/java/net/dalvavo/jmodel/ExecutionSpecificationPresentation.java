package net.dalvavo.jmodel;

/**
 * An execution specification: a thin box on a lifeline.
 */
public interface ExecutionSpecificationPresentation extends LabelPresentation {
}
