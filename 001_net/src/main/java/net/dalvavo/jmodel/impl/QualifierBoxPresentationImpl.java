/*
 * Qualifier box presentation with no behavior of its own beyond the label presentation; the
 * no-argument constructor binds it to the QualifierBoxPresentation class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.QualifierBoxPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * The qualifier box at an association end.
 */
public class QualifierBoxPresentationImpl extends LabelPresentationImpl implements QualifierBoxPresentation {

    public QualifierBoxPresentationImpl() {
        this(JmodelPackageImpl.eClass("QualifierBoxPresentation"));
    }

    protected QualifierBoxPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
