package net.dalvavo.jmodel;

/**
 * A link between instance specifications.
 */
public interface InstanceSpecificationLinkPresentation extends BinaryRelationPresentation {
}
