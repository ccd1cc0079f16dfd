/*
 * Pairs a UML model element with where it is drawn: a location, an optional anchor point and an
 * optional fill style, all fixed at construction. It also holds visible and enabled flags, which
 * start true and can be changed later.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.FillStyle;

import org.eclipse.uml2.uml.Element;

public class ElementBinding {
    private Element element;
    private GeomPoint location;
    private GeomPoint anchor;
    /**
     * Stays null when a constructor without a FillStyle argument is used; anchor likewise stays
     * null unless a constructor takes one.
     */
    private FillStyle widget;
    private boolean visible = true;
    private boolean enabled = true;

    public ElementBinding(Element element, GeomPoint loc) {
        this.element = element;
        this.location = loc;
    }

    public ElementBinding(Element element, GeomPoint loc, FillStyle widget) {
        this(element, loc);
        this.widget = widget;
    }

    /**
     * Chains to the two-argument constructor first, so element and location are set before the
     * anchor.
     */
    public ElementBinding(Element element, GeomPoint loc, GeomPoint anchor) {
        this(element, loc);
        this.anchor = anchor;
    }

    public ElementBinding(Element element, GeomPoint loc, GeomPoint anchor, FillStyle widget) {
        this(element, loc, anchor);
        this.widget = widget;
    }

    public Element getElement() {
        return element;
    }

    public GeomPoint getLocation() {
        return location;
    }

    public GeomPoint getAnchor() {
        return anchor;
    }

    public FillStyle getWidget() {
        return widget;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
