/*
 * Presents an activity parameter node as an object node; it adds only an EClass looked up by name,
 * and the protected constructor lets a subclass supply a different one.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An activity parameter node on the border of an activity.
 */
public class ActivityParameterNodePresentationImpl extends ObjectNodePresentationImpl implements ActivityParameterNodePresentation {

    public ActivityParameterNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("ActivityParameterNodePresentation"));
    }

    protected ActivityParameterNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
