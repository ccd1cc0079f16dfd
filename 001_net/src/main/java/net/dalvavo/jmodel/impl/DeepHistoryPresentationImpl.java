/*
 * Binds a deep history pseudostate to the model class named DeepHistoryPresentation; subclasses
 * may supply their own class through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.DeepHistoryPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A deep history pseudostate: a circled H*.
 */
public class DeepHistoryPresentationImpl extends PseudoStatePresentationImpl implements DeepHistoryPresentation {

    public DeepHistoryPresentationImpl() {
        this(JmodelPackageImpl.eClass("DeepHistoryPresentation"));
    }

    protected DeepHistoryPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
