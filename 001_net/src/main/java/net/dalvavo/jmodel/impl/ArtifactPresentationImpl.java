/*
 * Presents an artifact as a classifier box, adding only its own EClass, looked up by name in
 * JmodelPackageImpl.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ArtifactPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An artifact box.
 */
public class ArtifactPresentationImpl extends ClassifierPresentationImpl implements ArtifactPresentation {

    public ArtifactPresentationImpl() {
        this(JmodelPackageImpl.eClass("ArtifactPresentation"));
    }

    protected ArtifactPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
