package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.GatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A gate on the frame of an interaction or on a fragment.
 */
public class GatePresentationImpl extends LabelPresentationImpl implements GatePresentation {

    public GatePresentationImpl() {
        this(JmodelPackageImpl.eClass("GatePresentation"));
    }

    protected GatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
