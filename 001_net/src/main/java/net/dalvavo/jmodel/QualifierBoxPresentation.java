package net.dalvavo.jmodel;

/**
 * The qualifier box at an association end.
 */
public interface QualifierBoxPresentation extends LabelPresentation {
}
