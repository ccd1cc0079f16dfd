/*
 * Presents an enumeration box that records whether its literals are shown by storing the text
 * "true" or "false" in a property; subclasses can pass their own model class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.EnumerationPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * An enumeration box.
 */
public class EnumerationPresentationImpl extends DataTypePresentationImpl implements EnumerationPresentation {

    public EnumerationPresentationImpl() {
        this(JmodelPackageImpl.eClass("EnumerationPresentation"));
    }

    protected EnumerationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setLiteralVisibility(boolean visible) {
        getProperties().put("enumeration.literal.visibility", String.valueOf(visible));
    }
}
