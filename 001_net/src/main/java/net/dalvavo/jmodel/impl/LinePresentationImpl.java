package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.LinePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A straight or bent line.
 */
public class LinePresentationImpl extends PathPresentationImpl implements LinePresentation {

    public LinePresentationImpl() {
        this(JmodelPackageImpl.eClass("LinePresentation"));
    }

    protected LinePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
