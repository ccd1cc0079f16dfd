package net.dalvavo.jmodel;

/**
 * A template binding line.
 */
public interface TemplateBindingPresentation extends BinaryRelationPresentation {
}
