/*
 * Binds a final state to the model class named FinalStatePresentation; subclasses may supply their
 * own class through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.FinalStatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A final state.
 */
public class FinalStatePresentationImpl extends StatePresentationImpl implements FinalStatePresentation {

    public FinalStatePresentationImpl() {
        this(JmodelPackageImpl.eClass("FinalStatePresentation"));
    }

    protected FinalStatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
