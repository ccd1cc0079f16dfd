package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PinPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A pin: a small square on the border of an action.
 */
public abstract class PinPresentationImpl extends ObjectNodePresentationImpl implements PinPresentation {

    protected PinPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
