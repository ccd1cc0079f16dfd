/*
 * Accept event action presentation: the public constructor binds it to the
 * AcceptEventActionPresentation metaclass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.AcceptEventActionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An accept event action: a box with a notch.
 */
public class AcceptEventActionPresentationImpl extends ActionPresentationImpl implements AcceptEventActionPresentation {

    public AcceptEventActionPresentationImpl() {
        this(JmodelPackageImpl.eClass("AcceptEventActionPresentation"));
    }

    /**
     * Subclasses pass their own EClass here, so their instances report that metaclass.
     */
    protected AcceptEventActionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
