package net.dalvavo.jmodel.impl;

/**
 * The presentation of a class, shown as a classifier box or as its icon.
 */
public class ClassPresentationImpl extends ClassifierPresentationImpl {

    public ClassPresentationImpl() {
        super(JmodelPackageImpl.eClass("ClassPresentation"));
    }
}
