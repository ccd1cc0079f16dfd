/*
 * Presents a call behavior action as an action presentation, adding only its own EClass, looked up
 * by name in JmodelPackageImpl.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A call behavior action.
 */
public class CallBehaviorActionPresentationImpl extends ActionPresentationImpl implements CallBehaviorActionPresentation {

    public CallBehaviorActionPresentationImpl() {
        this(JmodelPackageImpl.eClass("CallBehaviorActionPresentation"));
    }

    protected CallBehaviorActionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
