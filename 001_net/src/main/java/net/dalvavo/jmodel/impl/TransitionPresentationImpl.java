package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.TransitionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A transition between two vertices of a state machine diagram.
 */
public class TransitionPresentationImpl extends BinaryRelationPresentationImpl implements TransitionPresentation {

    public TransitionPresentationImpl() {
        this(JmodelPackageImpl.eClass("TransitionPresentation"));
    }

    protected TransitionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
