/*
 * Primitive type presentation that inherits all behavior from the data type presentation and only
 * binds the PrimitiveTypePresentation class from the package.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PrimitiveTypePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A primitive type box.
 */
public class PrimitiveTypePresentationImpl extends DataTypePresentationImpl implements PrimitiveTypePresentation {

    public PrimitiveTypePresentationImpl() {
        this(JmodelPackageImpl.eClass("PrimitiveTypePresentation"));
    }

    protected PrimitiveTypePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
