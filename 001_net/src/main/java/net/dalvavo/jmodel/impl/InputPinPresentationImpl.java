/*
 * Differs from a pin presentation only in its class, "InputPinPresentation", which the no-argument
 * constructor looks up; subclasses pass their own class.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InputPinPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An input pin of an action.
 */
public class InputPinPresentationImpl extends PinPresentationImpl implements InputPinPresentation {

    public InputPinPresentationImpl() {
        this(JmodelPackageImpl.eClass("InputPinPresentation"));
    }

    protected InputPinPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
