package net.dalvavo.jmodel;

/**
 * A combined fragment of a sequence diagram: a box with an operator tab, split into operands.
 */
public interface CombinedFragmentPresentation extends LabelPresentation {
}
