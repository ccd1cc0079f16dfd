package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Where a project keeps its model: new elements and presentations are added to it inside its
 * transactions.
 */
public interface ModelStore {
    public EditingDomain getDomain();

    public void beginTransaction();

    public void commitTransaction();

    public void abortTransaction();

    public void addPresentation(EObject presentation);
}
