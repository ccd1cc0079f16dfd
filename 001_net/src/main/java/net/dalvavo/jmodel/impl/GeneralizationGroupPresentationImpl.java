/*
 * Groups generalization lines by the end they all point to. The shared end of each member is its
 * target presentation, so every member line meets the same general classifier.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.JomtPresentation;

/**
 * A group of generalization lines; they share their general classifier, the target end.
 */
public class GeneralizationGroupPresentationImpl extends CompositeJomtPresentationImpl implements GeneralizationGroupPresentation {

    public GeneralizationGroupPresentationImpl() {
        super(JmodelPackageImpl.eClass("GeneralizationGroupPresentation"));
    }

    @Override
    protected JomtPresentation sharedEnd(BinaryRelationPresentation member) {
        // The cast to BinaryRelationPresentationImpl throws ClassCastException for a member of any
        // other implementation.
        return ((BinaryRelationPresentationImpl) member).getTargetPresentation();
    }
}
