/*
 * Rectangle presentation whose x, y, width and height are double features read through the base
 * class, with a derived location feature mapped onto x and y in eGet and eSet. Bounds, extremes
 * and centre are computed from those four values. Children are the owned objects, and descendants
 * are collected recursively through nested rectangles. Fill color and visibility are kept as text
 * in the properties map, and validate adds a check for negative sizes to the base check.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PresentationContainer;

import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.ColorValue;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;

/**
 * A presentation drawn as a rectangle at x, y with a width and a height, holding nested
 * presentations.
 */
public class RectPresentationImpl extends JomtPresentationImpl implements RectPresentation {

    public RectPresentationImpl() {
        this(JmodelPackageImpl.eClass("RectPresentation"));
    }

    protected RectPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public double getX() {
        return getDouble("x");
    }

    @Override
    public double getY() {
        return getDouble("y");
    }

    @Override
    public double getWidth() {
        return getDouble("width");
    }

    @Override
    public double getHeight() {
        return getDouble("height");
    }

    @Override
    public void setWidth(double width) {
        set("width", width);
    }

    @Override
    public void setHeight(double height) {
        set("height", height);
    }

    /** The location feature reads and moves the corner of the rectangle. */
    @Override
    public Object eGet(org.eclipse.emf.ecore.EStructuralFeature feature, boolean resolve, boolean coreType) {
        // Location is computed from x and y rather than stored, so eGet on it returns a fresh
        // Offset each time.
        return "location".equals(feature.getName()) ? getLocation() : super.eGet(feature, resolve, coreType);
    }

    @Override
    public void eSet(org.eclipse.emf.ecore.EStructuralFeature feature, Object newValue) {
        if ("location".equals(feature.getName())) {
            // The new value must be a java.awt.geom.Point2D, otherwise the cast throws
            // ClassCastException.
            setLocation(new GeomPoint((java.awt.geom.Point2D) newValue));
        } else {
            super.eSet(feature, newValue);
        }
    }

    /** The top-left corner, as an offset from the origin of the diagram. */
    @Override
    public net.dalvavo.golf.geom2D.Offset getLocation() {
        return new net.dalvavo.golf.geom2D.Offset(getX(), getY());
    }

    @Override
    public void setLocation(GeomPoint location) {
        set("x", location.x);
        set("y", location.y);
    }

    @Override
    public Rect getBounds() {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Moves and sizes the rectangle to the bounds; null leaves it as it is.
     */
    public void setBounds(Bounds bounds) {
        if (bounds == null) {
            return;
        }
        set("x", bounds.getX());
        set("y", bounds.getY());
        // Width and height go through the setters, so a subclass overriding them sees the change,
        // while x and y are set directly.
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
    }

    @Override
    public double getMinX() {
        // Min and max allow a negative width or height, e.g. x 10 with width -4 gives minX 6 and
        // maxX 10.
        return Math.min(getX(), getX() + getWidth());
    }

    @Override
    public double getMinY() {
        return Math.min(getY(), getY() + getHeight());
    }

    @Override
    public double getMaxX() {
        return Math.max(getX(), getX() + getWidth());
    }

    @Override
    public double getMaxY() {
        return Math.max(getY(), getY() + getHeight());
    }

    @Override
    public UMLDiagram getDiagram() {
        return diagramOf(this);
    }

    @Override
    public PresentationContainer getParent() {
        return eContainer() instanceof PresentationContainer ? (PresentationContainer) eContainer() : null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<Presentation> getChildren() {
        // Raw cast: owned objects are handed out as presentations unchecked, so one that is not a
        // Presentation fails only when read as one.
        return (List) getOwnedObjects();
    }

    @Override
    public List<Presentation> getDescendants() {
        List<Presentation> descendants = new ArrayList<Presentation>();
        // Depth-first: each child is followed by its own descendants before the next child; only
        // rectangles are descended into, so other children add only themselves.
        for (Presentation child : getChildren()) {
            descendants.add(child);
            if (child instanceof RectPresentation) {
                descendants.addAll(((RectPresentation) child).getDescendants());
            }
        }
        return descendants;
    }

    /**
     * True when the presentation lies on a diagram.
     */
    public boolean isDiagramVisible() {
        return getDiagram() != null;
    }

    @Override
    public void validate(net.dalvavo.jmodel.ModelEvent model) {
        super.validate(model);
        // Only reports the size and does not change it; a zero width or height passes.
        if (getWidth() < 0 || getHeight() < 0) {
            report("has a negative size " + getWidth() + "x" + getHeight());
        }
    }

    // ----------------------------------------------------------------- fill

    @Override
    public FillStyle getFillStyle() {
        return ColorValue.parse(getProperties().get("fill.color"));
    }

    @Override
    public void setFillStyle(FillStyle fillStyle) {
        // A null style or one without a color removes the stored fill instead of storing an empty
        // value.
        if (fillStyle == null || fillStyle.getColor() == null) {
            resetFillStyle();
            return;
        }
        getProperties().put("fill.color", new ColorValue(fillStyle.getColor()).toString());
    }

    @Override
    public void resetFillStyle() {
        getProperties().remove("fill.color");
    }

    @Override
    public int getClassifierKind() {
        // Rectangles report kind 0 unless a subclass overrides this.
        return 0;
    }

    @Override
    public double getLeft() {
        return getX();
    }

    @Override
    public double getTop() {
        return getY();
    }

    @Override
    public double getCenterX() {
        // x plus half the width, e.g. x 10 and width 40 give 30; a negative width puts the centre
        // left of x.
        return getX() + getWidth() / 2;
    }

    @Override
    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    @Override
    public void setSize(double width, double height) {
        setWidth(width);
        setHeight(height);
    }

    /** Whether the presentation is drawn; it is unless hidden. */
    public boolean isVisible() {
        // Only the exact text "false" hides the presentation; a missing key or any other text
        // means visible.
        return !"false".equals(getProperties().get("visible"));
    }

    public void setVisible(boolean visible) {
        getProperties().put("visible", String.valueOf(visible));
    }
}
