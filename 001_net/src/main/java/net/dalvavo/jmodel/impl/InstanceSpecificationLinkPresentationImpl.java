/*
 * A link line with no behavior beyond its binary relation base; the no-argument constructor
 * selects the "InstanceSpecificationLinkPresentation" class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A link line.
 */
public class InstanceSpecificationLinkPresentationImpl extends BinaryRelationPresentationImpl implements InstanceSpecificationLinkPresentation {

    public InstanceSpecificationLinkPresentationImpl() {
        this(JmodelPackageImpl.eClass("InstanceSpecificationLinkPresentation"));
    }

    protected InstanceSpecificationLinkPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
