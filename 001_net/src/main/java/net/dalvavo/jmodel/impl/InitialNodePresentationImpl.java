/*
 * Adds nothing to a control node presentation but its own class, which the no-argument constructor
 * looks up under "InitialNodePresentation".
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InitialNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An initial node: a filled dot.
 */
public class InitialNodePresentationImpl extends ControlNodePresentationImpl implements InitialNodePresentation {

    public InitialNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("InitialNodePresentation"));
    }

    protected InitialNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
