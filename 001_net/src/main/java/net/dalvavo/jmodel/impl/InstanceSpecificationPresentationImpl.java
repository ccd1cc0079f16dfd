/*
 * Stores four display switches as "true" or "false" strings in the properties map, and answers
 * typing questions from the model element it shows. A lifeline counts as typed through the type of
 * the element it represents, and any other model counts as typed through its first classifier.
 */
package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.emf.ecore.EObject;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * An instance specification box.
 */
public class InstanceSpecificationPresentationImpl extends InstancePresentationImpl implements InstanceSpecificationPresentation {

    public InstanceSpecificationPresentationImpl() {
        this(JmodelPackageImpl.eClass("InstanceSpecificationPresentation"));
    }

    protected InstanceSpecificationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setAttributeLinkVisible(boolean visible) {
        // Each setter writes String.valueOf(visible), so the stored text is always "true" or
        // "false".
        getProperties().put("attribute.link.visibility", String.valueOf(visible));
    }

    @Override
    public void setAttributeLinkValueVisible(boolean visible) {
        getProperties().put("attribute.link.value.visibility", String.valueOf(visible));
    }

    @Override
    public void setNoValueAttributeLinkVisible(boolean visible) {
        getProperties().put("no.value.attribute.link.visibility", String.valueOf(visible));
    }

    @Override
    public void setTaggedValueVisible(boolean visible) {
        getProperties().put("taggedvalue.visibility", String.valueOf(visible));
    }

    @Override
    public boolean isTyped() {
        EObject model = getModel();
        // The lifeline branch returns before getClassifier is tried, so a lifeline whose
        // represented element has no type, or that represents nothing, is untyped.
        if (model instanceof Lifeline) {
            ConnectableElement represents = ((Lifeline) model).getRepresents();
            return represents != null && represents.getType() != null;
        }
        return getClassifier() != null;
    }

    @Override
    public Classifier getClassifier() {
        EObject model = getModel();
        // Only the first classifier is returned. With no classifiers, or with a model that is not
        // an instance specification, the result is null.
        if (model instanceof InstanceSpecification && !((InstanceSpecification) model).getClassifiers().isEmpty()) {
            return ((InstanceSpecification) model).getClassifiers().get(0);
        }
        return null;
    }
}
