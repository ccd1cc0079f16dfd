/*
 * Binds a component box to the model class named ComponentPresentation; subclasses can pass
 * another class through the protected constructor.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ComponentPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A component box.
 */
public class ComponentPresentationImpl extends ClassifierPresentationImpl implements ComponentPresentation {

    public ComponentPresentationImpl() {
        this(JmodelPackageImpl.eClass("ComponentPresentation"));
    }

    protected ComponentPresentationImpl(EClass eClass) {
        super(eClass);
    }
}
