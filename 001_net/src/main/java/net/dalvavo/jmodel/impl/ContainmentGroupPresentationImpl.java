/*
 * Groups containment lines under one owner. Each member's source end is the shared end, and the
 * base class uses it to place the group's start point.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.JomtPresentation;

/**
 * A group of containment lines; they share their owner, the source end.
 */
public class ContainmentGroupPresentationImpl extends CompositeJomtPresentationImpl implements ContainmentGroupPresentation {

    public ContainmentGroupPresentationImpl() {
        super(JmodelPackageImpl.eClass("ContainmentGroupPresentation"));
    }

    @Override
    protected JomtPresentation sharedEnd(BinaryRelationPresentation member) {
        // The member must be a BinaryRelationPresentationImpl, because the source is read through
        // that class.
        return ((BinaryRelationPresentationImpl) member).getSourcePresentation();
    }
}
