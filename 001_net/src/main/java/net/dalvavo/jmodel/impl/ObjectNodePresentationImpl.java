/*
 * An object node presentation that adds isTyped, which is true only when the model is a
 * TypedElement with a non-null type; a null model, any other kind of element or an untyped one all
 * give false.
 */
package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.TypedElement;
import net.dalvavo.jmodel.ObjectNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An object node.
 */
public class ObjectNodePresentationImpl extends ActivityNodePresentationImpl implements ObjectNodePresentation {

    public ObjectNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("ObjectNodePresentation"));
    }

    protected ObjectNodePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public boolean isTyped() {
        return getModel() instanceof TypedElement && ((TypedElement) getModel()).getType() != null;
    }
}
