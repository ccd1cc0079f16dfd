/*
 * A time constraint label of a sequence diagram; the public constructor looks up the
 * TimeConstraintPresentation EClass by name, and subclasses pass their own EClass instead.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.TimeConstraintPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A time constraint of a sequence diagram.
 */
public class TimeConstraintPresentationImpl extends LabelPresentationImpl implements TimeConstraintPresentation {

    public TimeConstraintPresentationImpl() {
        this(JmodelPackageImpl.eClass("TimeConstraintPresentation"));
    }

    protected TimeConstraintPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
