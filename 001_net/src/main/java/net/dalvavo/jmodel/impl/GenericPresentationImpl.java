package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.Presentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A presentation of any kind of element, drawn by its kind alone.
 */
public class GenericPresentationImpl extends PresentationImpl implements Presentation {

    public GenericPresentationImpl() {
        this(JmodelPackageImpl.eClass("GenericPresentation"));
    }

    protected GenericPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
