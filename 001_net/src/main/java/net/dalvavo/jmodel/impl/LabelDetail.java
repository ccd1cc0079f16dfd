package net.dalvavo.jmodel.impl;

import org.eclipse.emf.ecore.EClass;

/**
 * A name label that belongs to another presentation (a port, a pin, a connection point, a
 * combined fragment). A detached label has been moved away from the place its owner gives it and
 * keeps its own location.
 */
public class LabelDetail extends LabelPresentationImpl {

    public LabelDetail() {
        super(JmodelPackageImpl.eClass("LabelPresentation"));
    }

    protected LabelDetail(EClass eClass) {
        super(eClass);
    }

    /**
     * True when the label has a location of its own rather than the one its owner gives it.
     */
    public boolean isDetached() {
        return getOwner() != null && !isFixedSize();
    }
}
