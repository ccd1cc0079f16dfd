/*
 * Port presentation that adds nothing to the label presentation it extends; it only binds to the
 * PortPresentation class of the package.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PortPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A port.
 */
public class PortPresentationImpl extends LabelPresentationImpl implements PortPresentation {

    public PortPresentationImpl() {
        this(JmodelPackageImpl.eClass("PortPresentation"));
    }

    protected PortPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
