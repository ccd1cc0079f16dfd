/*
 * Concrete join pseudostate: the public constructor looks up the JoinPresentation metaclass by
 * name and passes it to the base class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JoinPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A join pseudostate: a bar merging transitions.
 */
public class JoinPresentationImpl extends PseudoStatePresentationImpl implements JoinPresentation {

    public JoinPresentationImpl() {
        this(JmodelPackageImpl.eClass("JoinPresentation"));
    }

    protected JoinPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
