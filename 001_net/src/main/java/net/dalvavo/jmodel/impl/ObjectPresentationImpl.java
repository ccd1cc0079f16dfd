package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.Lifeline;
import net.dalvavo.jmodel.ObjectPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * An object box.
 */
public class ObjectPresentationImpl extends InstanceSpecificationPresentationImpl implements ObjectPresentation {

    public ObjectPresentationImpl() {
        this(JmodelPackageImpl.eClass("ObjectPresentation"));
    }

    protected ObjectPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public Lifeline getLifeline() {
        return getModel() instanceof Lifeline ? (Lifeline) getModel() : null;
    }
}
