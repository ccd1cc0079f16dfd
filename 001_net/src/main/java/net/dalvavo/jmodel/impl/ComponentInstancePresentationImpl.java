/*
 * Presents a component instance as a label. Showing its name and its type are both simple
 * visibility flags, and each setter forwards to the flag it inherits.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ComponentInstancePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A component instance.
 */
public class ComponentInstancePresentationImpl extends LabelPresentationImpl implements ComponentInstancePresentation {

    public ComponentInstancePresentationImpl() {
        this(JmodelPackageImpl.eClass("ComponentInstancePresentation"));
    }

    protected ComponentInstancePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setNameVisible(boolean visible) {
        setNameVisibility(visible);
    }

    /**
     * The type shown is the class name, so the type's visibility is the class-name flag.
     */
    @Override
    public void setTypeVisible(boolean visible) {
        setClassNameVisibility(visible);
    }
}
