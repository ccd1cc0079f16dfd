package net.dalvavo.jmodel.impl;

/**
 * The activation bar on a lifeline: the time a participant is busy with a message it received.
 */
public class ActivationPresentationImpl extends ExecutionSpecificationPresentationImpl {

    public ActivationPresentationImpl() {
        super(JmodelPackageImpl.eClass("ActivationPresentation"));
    }
}
