package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.Lifeline;
import net.dalvavo.jmodel.ObjectPresentation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import support.LifelineClassifiers;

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

    /**
     * True when the object box stands on its own, false when it is drawn nested in another
     * presentation, which is then the primary one.
     */
    public boolean hasOwnPresentation() {
        return getContainer() == null;
    }

    @Override
    public Lifeline getLifeline() {
        return getModel() instanceof Lifeline ? (Lifeline) getModel() : null;
    }

    /** A lifeline's base classifier: the type of what it represents. */
    @Override
    public EObject getTypeModel() {
        return getModel() instanceof Lifeline
                ? LifelineClassifiers.getBase(getLifeline())
                : super.getTypeModel();
    }
}
