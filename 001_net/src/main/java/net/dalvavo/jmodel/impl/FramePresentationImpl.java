/*
 * Stores the frame's visibility under the generic "visible" key and moves the frame sideways by
 * rewriting only its "x" value.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.FramePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * The frame around a diagram's content.
 */
public class FramePresentationImpl extends LabelPresentationImpl implements FramePresentation, FrameDetail {

    public FramePresentationImpl() {
        this(JmodelPackageImpl.eClass("FramePresentation"));
    }

    protected FramePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public boolean isVisible() {
        return getBoolean("visible");
    }

    @Override
    public void setVisible(boolean visible) {
        set("visible", visible);
    }

    /**
     * This is a relative move: x 10 with dx -4 stores 6, and the width and y stay as they are.
     */
    @Override
    public void shiftX(double dx) {
        set("x", getX() + dx);
    }
}
