/*
 * A shallow history pseudostate presentation; the public constructor binds it to the EClass named
 * ShallowHistoryPresentation, and subclasses hand their own EClass to the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ShallowHistoryPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A shallow history pseudostate: a circled H.
 */
public class ShallowHistoryPresentationImpl extends PseudoStatePresentationImpl implements ShallowHistoryPresentation {

    public ShallowHistoryPresentationImpl() {
        this(JmodelPackageImpl.eClass("ShallowHistoryPresentation"));
    }

    protected ShallowHistoryPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
