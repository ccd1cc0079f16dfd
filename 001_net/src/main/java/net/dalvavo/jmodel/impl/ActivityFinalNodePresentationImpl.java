/*
 * Presents an activity final node as a control node; the public constructor looks up its EClass by
 * name, and subclasses pass their own through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityFinalNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An activity final node: a ringed dot.
 */
public class ActivityFinalNodePresentationImpl extends ControlNodePresentationImpl implements ActivityFinalNodePresentation {

    public ActivityFinalNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("ActivityFinalNodePresentation"));
    }

    protected ActivityFinalNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
