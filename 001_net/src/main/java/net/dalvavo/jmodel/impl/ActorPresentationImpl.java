package net.dalvavo.jmodel.impl;

/**
 * The presentation of an actor, shown as a stick figure or as a classifier box.
 */
public class ActorPresentationImpl extends ClassifierPresentationImpl {

    public ActorPresentationImpl() {
        super(JmodelPackageImpl.eClass("ActorPresentation"));
    }
}
