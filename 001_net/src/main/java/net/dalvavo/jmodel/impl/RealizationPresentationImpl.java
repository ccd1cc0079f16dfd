/*
 * Realization line that inherits all behavior from the dependency presentation and only binds the
 * RealizationPresentation class from the package.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.RealizationPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A realization line.
 */
public class RealizationPresentationImpl extends DependencyPresentationImpl implements RealizationPresentation {

    public RealizationPresentationImpl() {
        this(JmodelPackageImpl.eClass("RealizationPresentation"));
    }

    protected RealizationPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
