package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An execution specification: a thin box on a lifeline.
 */
public class ExecutionSpecificationPresentationImpl extends LabelPresentationImpl implements ExecutionSpecificationPresentation {

    public ExecutionSpecificationPresentationImpl() {
        this(JmodelPackageImpl.eClass("ExecutionSpecificationPresentation"));
    }

    protected ExecutionSpecificationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public java.util.List<net.dalvavo.jmodel.LifelinePresentation> getCoveredLifelines() {
        return list("coveredLifelines");
    }
}
