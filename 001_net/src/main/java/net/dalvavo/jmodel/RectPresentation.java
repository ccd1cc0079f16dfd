package net.dalvavo.jmodel;

import net.dalvavo.golf.widget.FillStyle;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Rect;

/**
 * A presentation drawn as a rectangle.
 */
public interface RectPresentation extends JomtPresentation, net.dalvavo.dd.di.Shape {

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setWidth(double width);

    void setHeight(double height);

    GeomPoint getLocation();

    void setLocation(GeomPoint location);

    /** Moves the top-left corner to (x, y). */
    default void setLocation(double x, double y) {
        setLocation(new GeomPoint(x, y));
    }

    /** The top-left corner of the rectangle. */
    @Override
    default net.dalvavo.golf.geom2D.Point2d getPosition() {
        return new net.dalvavo.golf.geom2D.Point2d(getX(), getY());
    }

    Rect getBounds();

    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    /** The diagram this presentation is on, or null while it is on none. */
    UMLDiagram getDiagram();

    /** The presentation this one is nested in, or null. */
    PresentationContainer getParent();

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

    /** The right side: x plus width. */
    default double getRight() {
        return getX() + getWidth();
    }

    double getCenterX();

    double getCenterY();

    void setSize(double width, double height);

    /** Sets the fill color of the shape. */
    default void setColor(net.dalvavo.golf.widget.ColorValue color) {
        StyleUtil.applyColor(this, color);
    }

    // ----------------------------------------------------------------- further views of the same

    /** The same as getMinX. */
    default double getLeftX() {
        return getMinX();
    }

    /** The same as getMaxX. */
    default double getRightX() {
        return getMaxX();
    }

    /** The same as getMinY. */
    default double getTopY() {
        return getMinY();
    }

    /** The same as getMaxY. */
    default double getBottomY() {
        return getMaxY();
    }

    /** The same as getMaxY. */
    default double getBottom() {
        return getMaxY();
    }

    /** The same as getX. */
    default double getLocationX() {
        return getX();
    }

    /** The same as getY. */
    default double getLocationY() {
        return getY();
    }

    /** The width and height. */
    default net.dalvavo.dd.dc.Dimension getSize() {
        return new net.dalvavo.dd.dc.Dimension(getWidth(), getHeight());
    }

    /** The same as getArea. */
    default net.dalvavo.golf.geom2D.Area getRectangle() {
        return getArea();
    }

    /** The same as getArea. */
    default net.dalvavo.golf.geom2D.Area getOuterArea() {
        return getArea();
    }

    /** The form the presentation is drawn in; the same as getClassifierKind. */
    default int getNotationType() {
        return getClassifierKind();
    }

    /** Chooses the drawing style of the presentation (0: the default one); see getPresentationStyle. */
    default void setStyle(int style) {
        getStyleMap().put("presentation.style", String.valueOf(style));
    }

    /** The drawing style chosen for the presentation (0: the default one). */
    default int getPresentationStyle() {
        String style = getStyleMap().get("presentation.style");
        try {
            return style == null ? 0 : Integer.parseInt(style.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same as getModel. */
    default org.eclipse.emf.ecore.EObject getSemanticModel() {
        return getModel();
    }

    /** The same as getModel. */
    default org.eclipse.emf.ecore.EObject getUmlElement() {
        return getModel();
    }

    /** The number of lines attached to the presentation. */
    default int getConnectionCount() {
        return getAttachedRelations().size();
    }

    /** The lines that end at the presentation. */
    default List<BinaryRelationPresentation> getIncomingRelations() {
        List<BinaryRelationPresentation> incoming = new java.util.ArrayList<BinaryRelationPresentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation.getTargetPresentation() == this) {
                incoming.add(relation);
            }
        }
        return incoming;
    }

    /** The lines that start at the presentation. */
    default List<BinaryRelationPresentation> getOutgoingRelations() {
        List<BinaryRelationPresentation> outgoing = new java.util.ArrayList<BinaryRelationPresentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation.getSourcePresentation() == this) {
                outgoing.add(relation);
            }
        }
        return outgoing;
    }

    /** Shows the feature as a member of the presentation (a compartment entry), drawn with the widget's style. */
    default void addMember(org.eclipse.emf.ecore.EObject feature, net.dalvavo.golf.widget.Widget widget) {
        bindElement(feature);
    }

    /** Goes back to the default fill; the same as resetFillStyle. */
    default void applyDefaultStyle() {
        resetFillStyle();
    }

    /** The same as resetFillStyle. */
    default void resetFillColor() {
        resetFillStyle();
    }

    /** The size a new presentation gets when it has none. */
    double DEFAULT_WIDTH = 80.0;

    /** The size a new presentation gets when it has none. */
    double DEFAULT_HEIGHT = 40.0;

    /** Gives a presentation without a size the default size. */
    default void initialize() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            setSize(getWidth() > 0 ? getWidth() : DEFAULT_WIDTH, getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT);
        }
    }

    /** The same as initialize. */
    default void initializeRect() {
        initialize();
    }

    /** Fits the presentation to what it shows, unless it has a fixed size. */
    default void autoResize() {
        if (this instanceof LabelPresentation && !((LabelPresentation) this).isFixedSize()) {
            ((LabelPresentation) this).fitToContent();
        }
    }

    /** Lays the presentation out again after what it shows changed; the same as autoResize. */
    default void layout() {
        autoResize();
    }

    /** The same as layout. */
    default void refresh() {
        layout();
    }

    /** The same as layout. */
    default void refreshLayout() {
        layout();
    }

    /** The same as layout. */
    default void update() {
        layout();
    }

    /** The same as layout. */
    default void updateBounds() {
        layout();
    }

    /** The same as layout. */
    default void updateRect() {
        layout();
    }

    /** The same as layout. */
    default void updateSize() {
        layout();
    }
}
