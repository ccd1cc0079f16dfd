package net.dalvavo.jmodel.impl;

import org.eclipse.emf.ecore.EClass;

/**
 * A rectangle the editor uses internally; it never takes nested presentations.
 */
public class InternalPresentationImpl extends RectPresentationImpl {

    public InternalPresentationImpl() {
        this(JmodelPackageImpl.eClass("InternalPresentation"));
    }

    protected InternalPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
