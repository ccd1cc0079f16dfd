/*
 * Binds a sequence diagram's duration constraint line to the model class named
 * DurationConstraintPresentation; subclasses pass their own class through the protected
 * constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.DurationConstraintPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A duration constraint of a sequence diagram.
 */
public class DurationConstraintPresentationImpl extends BinaryRelationPresentationImpl implements DurationConstraintPresentation {

    public DurationConstraintPresentationImpl() {
        this(JmodelPackageImpl.eClass("DurationConstraintPresentation"));
    }

    protected DurationConstraintPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
