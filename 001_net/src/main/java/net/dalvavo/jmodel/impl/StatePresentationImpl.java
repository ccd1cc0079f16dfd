/*
 * A state presentation bound by its public constructor to the StatePresentation EClass; subclasses
 * such as submachine states pass their own EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.StatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A state.
 */
public class StatePresentationImpl extends StateVertexPresentationImpl implements StatePresentation {

    public StatePresentationImpl() {
        this(JmodelPackageImpl.eClass("StatePresentation"));
    }

    protected StatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
