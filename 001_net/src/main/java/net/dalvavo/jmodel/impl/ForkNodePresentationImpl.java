/*
 * Binds an activity fork node to the model class named ForkNodePresentation; subclasses may supply
 * their own class through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ForkNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A fork node: a bar splitting a flow.
 */
public class ForkNodePresentationImpl extends ControlNodePresentationImpl implements ForkNodePresentation {

    public ForkNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("ForkNodePresentation"));
    }

    protected ForkNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
