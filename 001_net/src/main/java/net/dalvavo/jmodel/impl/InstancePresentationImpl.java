/*
 * Maps the instance interface's name and type switches onto the inherited name and class-name
 * visibility settings, so both interfaces change the same state.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InstancePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An instance specification.
 */
public class InstancePresentationImpl extends LabelPresentationImpl implements InstancePresentation {

    public InstancePresentationImpl() {
        this(JmodelPackageImpl.eClass("InstancePresentation"));
    }

    protected InstancePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setNameVisible(boolean visible) {
        setNameVisibility(visible);
    }

    /**
     * Type visibility is the same setting as class-name visibility.
     */
    @Override
    public void setTypeVisible(boolean visible) {
        setClassNameVisibility(visible);
    }
}
