/*
 * An output pin of an action, a pin presentation with no behaviour added; the no-argument
 * constructor binds it to the OutputPinPresentation EClass, looked up by name.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.OutputPinPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An output pin of an action.
 */
public class OutputPinPresentationImpl extends PinPresentationImpl implements OutputPinPresentation {

    public OutputPinPresentationImpl() {
        this(JmodelPackageImpl.eClass("OutputPinPresentation"));
    }

    protected OutputPinPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
