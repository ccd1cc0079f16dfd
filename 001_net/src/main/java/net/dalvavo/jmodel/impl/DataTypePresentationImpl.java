/*
 * Binds a data type box to the class named DataTypePresentation; the protected constructor lets
 * subclasses such as the enumeration box pass their own class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.DataTypePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A data type box.
 */
public class DataTypePresentationImpl extends ClassifierPresentationImpl implements DataTypePresentation {

    public DataTypePresentationImpl() {
        this(JmodelPackageImpl.eClass("DataTypePresentation"));
    }

    protected DataTypePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
