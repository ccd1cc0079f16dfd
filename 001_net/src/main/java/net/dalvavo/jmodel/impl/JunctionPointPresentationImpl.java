/*
 * Gives the junction pseudostate presentation its EClass: the no-argument constructor looks up the
 * JunctionPointPresentation class by name and hands it to the pseudostate base, while subclasses
 * pass their own.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JunctionPointPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A junction pseudostate: a small filled dot joining transitions.
 */
public class JunctionPointPresentationImpl extends PseudoStatePresentationImpl implements JunctionPointPresentation {

    public JunctionPointPresentationImpl() {
        this(JmodelPackageImpl.eClass("JunctionPointPresentation"));
    }

    protected JunctionPointPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
