package net.dalvavo.jmodel;

/**
 * A straight or bent line drawn on its own, as a shape of the diagram.
 */
public interface LinePresentation extends PathPresentation, net.dalvavo.dd.di.Shape {

    /** The presentations nested in the line, as for every presentation. */
    @Override
    default java.util.List<? extends Presentation> getChildren() {
        return PathPresentation.super.getChildren();
    }

    /** The bounds of the line: the smallest rectangle holding its points. */
    @Override
    net.dalvavo.golf.geom2D.Rect getBounds();

    /** The bounds of the line; the same as getArea. */
    default net.dalvavo.golf.geom2D.Area getLineBounds() {
        return getArea();
    }
}
