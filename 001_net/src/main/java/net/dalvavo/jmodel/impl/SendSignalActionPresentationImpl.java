package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.SendSignalActionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A send signal action: a box with an arrow point.
 */
public class SendSignalActionPresentationImpl extends ActionPresentationImpl implements SendSignalActionPresentation {

    public SendSignalActionPresentationImpl() {
        this(JmodelPackageImpl.eClass("SendSignalActionPresentation"));
    }

    protected SendSignalActionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
