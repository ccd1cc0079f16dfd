/*
 * Accept time event action presentation: an accept event action whose public constructor binds it
 * to its own metaclass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An accept time event action: an hourglass.
 */
public class AcceptTimeEventActionPresentationImpl extends AcceptEventActionPresentationImpl implements AcceptTimeEventActionPresentation {

    public AcceptTimeEventActionPresentationImpl() {
        this(JmodelPackageImpl.eClass("AcceptTimeEventActionPresentation"));
    }

    /**
     * Lets further subclasses name their own EClass.
     */
    protected AcceptTimeEventActionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
