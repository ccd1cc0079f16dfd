/*
 * A template binding line drawn as a binary relation; the public constructor binds it to the
 * TemplateBindingPresentation EClass, and subclasses supply their own through the protected one.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.TemplateBindingPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A template binding line.
 */
public class TemplateBindingPresentationImpl extends BinaryRelationPresentationImpl implements TemplateBindingPresentation {

    public TemplateBindingPresentationImpl() {
        this(JmodelPackageImpl.eClass("TemplateBindingPresentation"));
    }

    protected TemplateBindingPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
