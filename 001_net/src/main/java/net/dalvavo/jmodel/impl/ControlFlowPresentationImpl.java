/*
 * Binds an activity diagram's control flow edge to the model class named ControlFlowPresentation;
 * subclasses may pass their own class instead.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ControlFlowPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A control flow of an activity diagram.
 */
public class ControlFlowPresentationImpl extends ActivityEdgePresentationImpl implements ControlFlowPresentation {

    public ControlFlowPresentationImpl() {
        this(JmodelPackageImpl.eClass("ControlFlowPresentation"));
    }

    protected ControlFlowPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
