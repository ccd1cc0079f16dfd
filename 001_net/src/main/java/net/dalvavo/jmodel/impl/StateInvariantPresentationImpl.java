/*
 * A state invariant presentation, a label; the no-argument constructor fetches the
 * StateInvariantPresentation EClass by name, while subclasses hand their own EClass to the
 * protected one.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.StateInvariantPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A state invariant on a lifeline.
 */
public class StateInvariantPresentationImpl extends LabelPresentationImpl implements StateInvariantPresentation {

    public StateInvariantPresentationImpl() {
        this(JmodelPackageImpl.eClass("StateInvariantPresentation"));
    }

    protected StateInvariantPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
