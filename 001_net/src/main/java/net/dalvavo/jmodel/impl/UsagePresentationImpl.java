/*
 * A usage line, a kind of dependency presentation; the public constructor binds it to the
 * UsagePresentation EClass.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UsagePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A usage line.
 */
public class UsagePresentationImpl extends DependencyPresentationImpl implements UsagePresentation {

    public UsagePresentationImpl() {
        this(JmodelPackageImpl.eClass("UsagePresentation"));
    }

    protected UsagePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
