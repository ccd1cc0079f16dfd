package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * The end point of a sequence message.
 */
public class SequenceMessageEndPresentationImpl extends JomtPresentationImpl implements SequenceMessageEndPresentation {

    public SequenceMessageEndPresentationImpl() {
        this(JmodelPackageImpl.eClass("SequenceMessageEndPresentation"));
    }

    protected SequenceMessageEndPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * The end lies on its message's level: moving it sets that level.
     */
    @Override
    public void setLocation(GeomPoint location) {
        set("messageY", location.y);
    }

    @Override
    public double getMessageY() {
        return getDouble("messageY");
    }

    /**
     * A point on the message's level, at the middle of the rectangle (the lifeline) it lies in.
     */
    @Override
    public Rect getBounds() {
        RectPresentation parent = getParent();
        double x = parent == null ? 0 : parent.getX() + parent.getWidth() / 2;
        return new Rect(x, getMessageY(), 0, 0);
    }
}
