package net.dalvavo.jmodel;

import net.dalvavo.golf.widget.FillStyle;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Rect;

/**
 * A presentation drawn as a rectangle.
 */
public interface RectPresentation extends JomtPresentation {

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setWidth(double width);

    void setHeight(double height);

    GeomPoint getLocation();

    void setLocation(GeomPoint location);

    Rect getBounds();

    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    /** The diagram this presentation is on, or null while it is on none. */
    UMLDiagram getDiagram();

    /** The presentation this one is nested in, or null. */
    RectPresentation getParent();

    /** The presentations nested directly in this one; the list is live. */
    List<Presentation> getChildren();

    /** The presentations nested in this one at any depth. */
    List<Presentation> getDescendants();

    /** The fill of the shape, or null when it takes the default fill. */
    FillStyle getFillStyle();

    void setFillStyle(FillStyle fillStyle);

    /** Goes back to the default fill. */
    void resetFillStyle();

    /** The form a classifier is drawn in (its notation); 0 for other shapes. */
    int getClassifierKind();

    /** The left side: the same as getX. */
    double getLeft();

    /** The top side: the same as getY. */
    double getTop();

    double getCenterX();

    double getCenterY();

    void setSize(double width, double height);

    /** Sets the fill color of the shape. */
    default void setColor(net.dalvavo.golf.widget.ColorValue color) {
        StyleUtil.applyColor(this, color);
    }
}
