/*
 * A submachine state, a kind of state presentation; the public constructor binds it to the
 * SubmachineStatePresentation EClass, and subclasses pass theirs through the protected
 * constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.SubmachineStatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A submachine state.
 */
public class SubmachineStatePresentationImpl extends StatePresentationImpl implements SubmachineStatePresentation {

    public SubmachineStatePresentationImpl() {
        this(JmodelPackageImpl.eClass("SubmachineStatePresentation"));
    }

    protected SubmachineStatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
