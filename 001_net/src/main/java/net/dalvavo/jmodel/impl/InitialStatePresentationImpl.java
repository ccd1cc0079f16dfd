/*
 * Adds nothing to a pseudostate presentation beyond its class, which the no-argument constructor
 * looks up under "InitialStatePresentation"; subclasses pass their own class instead.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InitialStatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An initial pseudostate: a filled dot.
 */
public class InitialStatePresentationImpl extends PseudoStatePresentationImpl implements InitialStatePresentation {

    public InitialStatePresentationImpl() {
        this(JmodelPackageImpl.eClass("InitialStatePresentation"));
    }

    protected InitialStatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
