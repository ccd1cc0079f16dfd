package net.dalvavo.jmodel.impl;

/**
 * The presentation of a user (an actor standing for a person), shown as a figure or as a box.
 */
public class UserPresentationImpl extends ClassifierPresentationImpl {

    public UserPresentationImpl() {
        super(JmodelPackageImpl.eClass("UserPresentation"));
    }
}
