/*
 * An object flow edge of an activity diagram, an activity edge presentation with nothing added;
 * the no-argument constructor binds it to the ObjectFlowPresentation EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ObjectFlowPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An object flow of an activity diagram.
 */
public class ObjectFlowPresentationImpl extends ActivityEdgePresentationImpl implements ObjectFlowPresentation {

    public ObjectFlowPresentationImpl() {
        this(JmodelPackageImpl.eClass("ObjectFlowPresentation"));
    }

    protected ObjectFlowPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
