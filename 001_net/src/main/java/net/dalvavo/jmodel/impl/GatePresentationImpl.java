package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.GatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A gate on the frame of an interaction or on a fragment.
 */
public class GatePresentationImpl extends LabelPresentationImpl implements GatePresentation {

    public GatePresentationImpl() {
        this(JmodelPackageImpl.eClass("GatePresentation"));
    }

    protected GatePresentationImpl(EClass eClass) {
        super(eClass);
    }

    private transient boolean focused;

    @Override
    public double getMessageY() {
        return getCenterY();
    }

    /** True while the gate is focused on its own in the editor. */
    @Override
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public net.dalvavo.jmodel.LabelPresentation getOwner() {
        return getLifeline();
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    public net.dalvavo.jmodel.LabelPresentation getParentPresentation() {
        return getLifeline();
    }
}
