/*
 * Binds a flow final node, a control node, to the model class named FlowFinalNodePresentation;
 * subclasses may pass their own class instead.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.FlowFinalNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A flow final node: a crossed circle.
 */
public class FlowFinalNodePresentationImpl extends ControlNodePresentationImpl implements FlowFinalNodePresentation {

    public FlowFinalNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("FlowFinalNodePresentation"));
    }

    protected FlowFinalNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
