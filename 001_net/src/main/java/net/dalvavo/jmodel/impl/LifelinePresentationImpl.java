package net.dalvavo.jmodel.impl;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LifelinePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A lifeline: the head box is the rectangle, the dashed line hangs from the middle of its bottom
 * edge.
 */
public class LifelinePresentationImpl extends ObjectPresentationImpl implements LifelinePresentation {

    public LifelinePresentationImpl() {
        this(JmodelPackageImpl.eClass("LifelinePresentation"));
    }

    protected LifelinePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public Point2D2 getLifelineOrigin() {
        return new Point2D2(getX() + getWidth() / 2, getLifelineTop());
    }

    @Override
    public double getLifelineTop() {
        return getY() + getHeight();
    }

    @Override
    public double getLifelineLength() {
        return getDouble("lifelineLength");
    }

    @Override
    public void setLifelineLength(double length) {
        set("lifelineLength", length);
    }

    /**
     * Lays out the lifeline: its activations are arranged, the head keeps the size it was given
     * (a resize sets it before the layout, with the head still fitting its text).
     */
    @Override
    public void updateLayout() {
        arrangeActivations();
    }

    /**
     * Fits the head to its name, no smaller than a new head, around the line where it hangs: the
     * activations on the line stay on it.
     */
    @Override
    public void fitToContent() {
        double line = getLineX();
        super.fitToContent();
        setSize(Math.max(getWidth(), getDefaultHeadWidth()), Math.max(getHeight(), getDefaultHeadHeight()));
        setLocation(new GeomPoint(line - getWidth() / 2, getY()));
    }

    /** True when the head is drawn as the icon of its classifier. */
    public boolean isIconShown() {
        return getIconMode() != 0;
    }
}
