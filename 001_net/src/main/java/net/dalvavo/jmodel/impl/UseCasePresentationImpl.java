/*
 * A use case ellipse presentation of a classifier, bound to the UseCasePresentation EClass, that
 * reports a fixed starting size of 120 by 50 through its initial width and height getters.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UseCasePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A use case ellipse.
 */
public class UseCasePresentationImpl extends ClassifierPresentationImpl implements UseCasePresentation {

    public UseCasePresentationImpl() {
        this(JmodelPackageImpl.eClass("UseCasePresentation"));
    }

    protected UseCasePresentationImpl(EClass eClass) {
        super(eClass);
    }

    /** Use case ellipses start wider than high. */
    private static final double INITIAL_WIDTH = 120;

    private static final double INITIAL_HEIGHT = 50;

    @Override
    public double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    @Override
    public double getInitialHeight() {
        return INITIAL_HEIGHT;
    }
}
