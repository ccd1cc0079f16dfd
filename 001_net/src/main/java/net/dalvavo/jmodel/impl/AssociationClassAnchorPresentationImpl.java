/*
 * Presents the anchor line of an association class as a binary relation: the association class box
 * is its source and the association path is its target. The two setters only store those ends and
 * do not reroute the line.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * The anchor line of an association class.
 */
public class AssociationClassAnchorPresentationImpl extends BinaryRelationPresentationImpl implements AssociationClassAnchorPresentation {

    public AssociationClassAnchorPresentationImpl() {
        this(JmodelPackageImpl.eClass("AssociationClassAnchorPresentation"));
    }

    protected AssociationClassAnchorPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setAssociationClass(ClassifierPresentation associationClass) {
        setSourcePresentation(associationClass);
    }

    @Override
    public void setAssociationPath(AssociationPathPresentation associationPath) {
        setTargetPresentation(associationPath);
    }

    @Override
    public AssociationPathPresentation getAssociationPath() {
        // Returns null when no target is set or when the target is some other kind of
        // presentation.
        JomtPresentation target = getTargetPresentation();
        return target instanceof AssociationPathPresentation ? (AssociationPathPresentation) target : null;
    }
}
