package net.dalvavo.jmodel;

/**
 * The association line of an association class.
 */
public interface AssociationPathPresentation extends AssociationPresentation {
}
