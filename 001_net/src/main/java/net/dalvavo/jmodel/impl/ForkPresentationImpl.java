/*
 * Binds a fork pseudostate to the model class named ForkPresentation; subclasses may supply their
 * own class through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ForkPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A fork pseudostate: a bar splitting a transition.
 */
public class ForkPresentationImpl extends PseudoStatePresentationImpl implements ForkPresentation {

    public ForkPresentationImpl() {
        this(JmodelPackageImpl.eClass("ForkPresentation"));
    }

    protected ForkPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
