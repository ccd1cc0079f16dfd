/*
 * Presents the association line of an association class as an ordinary association line with its
 * own EClass, the target that AssociationClassAnchorPresentationImpl.getAssociationPath looks for.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.AssociationPathPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * The association line of an association class.
 */
public class AssociationPathPresentationImpl extends AssociationPresentationImpl implements AssociationPathPresentation {

    public AssociationPathPresentationImpl() {
        this(JmodelPackageImpl.eClass("AssociationPathPresentation"));
    }

    protected AssociationPathPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
