package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.GeomPoint;

import org.eclipse.emf.ecore.EObject;

import java.awt.Color;
import java.awt.Font;
import net.dalvavo.golf.geom2D.Area;
import java.util.List;

/**
 * A rectangle with a name label and compartments.
 */
public interface LabelPresentation extends PresentationContainer {

    String getLabel();

    boolean hasLabel();

    Font getFont();

    Color getTextColor();

    boolean isFixedSize();

    /** Keeps the size given (as a drag draws it) from fitting to the text. */
    void setFixedSize(boolean fixedSize);

    boolean isLabelVisible();

    boolean isCompartmentsShown();

    double getRowHeight();

    double getRowOffset();

    /** The area the label text takes. */
    Area getLabelBounds();

    /** Takes the label text from the model element again. */
    void updateLabel();

    /** Resizes the rectangle to its label. */
    void fitToContent();

    void setAutoFit(boolean autoFit);

    /** The relation lines that end at this presentation. */
    List<BinaryRelationPresentation> getLinks();

    /** The lines that end at this presentation. */
    List<BinaryRelationPresentation> getConnections();

    /** The presentation this label belongs to (the line or shape it names), or null. */
    Presentation getPresentation();

    /** The x coordinate of the point the label is placed by: its centre. */
    double getOriginX();

    /** The y coordinate of the point the label is placed by: its centre. */
    double getOriginY();

    /** The width a new presentation of this kind gets. */
    double getDefaultWidth();

    /** The height a new presentation of this kind gets. */
    double getDefaultHeight();

    /** Whether the size follows the content; the same as setAutoFit. */
    void setAutoResize(boolean autoResize);

    /** Fits the size to the content, when it is not fixed. */
    void updateLayout();

    /** Whether the name is drawn: "true" or "false". */
    void setNameVisibility(String visibility);

    /** Shows or hides the label. */
    void setVisibilityFlag(boolean visible);

    /** Whether the label is drawn. */
    boolean isVisible();

    /** The presentation this label belongs to, such as the port or line it names, or null. */
    JomtPresentation getOwner();

    /** The text of the label. */
    String getName();

    /** Whether the size follows the content; the same as setAutoFit. */
    void setAutoSize(boolean autoSize);

    /** Fits the size to the text, when it is not fixed. */
    void fitToText();

    /** The same as fitToText. */
    void resize();

    /** Whether the label is drawn; the same as isVisible. */
    boolean isShown();

    double getTopY();

    double getBottomY();

    double getRight();

    double getBottom();

    /** The smallest width the label text fits in. */
    double getMinimumWidth();

    /** The smallest height the label text fits in. */
    double getMinimumHeight();

    /** The same as getMinimumWidth. */
    double getMinWidth();

    /** The same as getMinimumHeight. */
    double getMinHeight();

    /** Fits the size to the content once, whether or not the size follows the content. */
    void autoResize();

    /** The presentation the label belongs to: the same as {@link #getOwner()}. */
    default JomtPresentation getOwnerPresentation() {
        return getOwner();
    }

    /** The presentation the label names: the same as {@link #getPresentation()}. */
    default Presentation getTargetPresentation() {
        return getPresentation();
    }

    /** True when the label's size follows its text. */
    boolean isAutoResize();

    /** True when the label shows the name. */
    boolean isNameVisible();

    void setNameVisible(boolean visible);

    // ----------------------------------------------------------------- further members

    /** The space kept between the bounds and the text. */
    double TEXT_MARGIN = 8.0;

    /** The width of an icon drawn beside the text. */
    double ICON_WIDTH = 16.0;

    void setLabel(String label);

    /** Takes the text of the other label. */
    default void setLabel(LabelPresentation label) {
        setLabel(label == null ? null : label.getLabel());
    }

    void setLabelVisible(boolean visible);

    /** True when the presentation has a name to show. */
    default boolean isNamed() {
        return hasLabel();
    }

    /** Shows the text of the model element again. */
    default void refreshLabel() {
        updateLabel();
    }

    /** The same as refreshLabel. */
    default void resetLabel() {
        updateLabel();
    }

    /** The same as fitToContent. */
    default void calculateSize() {
        fitToContent();
    }

    /** The same as fitToContent. */
    default void adjustHeight() {
        fitToContent();
    }

    /** Goes back to the default size. */
    default void applyDefaultSize() {
        setSize(getDefaultWidth(), getDefaultHeight());
    }

    /** The same as setAutoResize. */
    default void setAutoSizing(boolean autoSizing) {
        setAutoResize(autoSizing);
    }

    /** Whether the presentation stays where it is when its owner moves or is laid out. */
    default void setLocked(boolean locked) {
        getStyleMap().put("locked", String.valueOf(locked));
    }

    default void setIconMode(int mode) {
        getStyleMap().put("icon.mode", String.valueOf(mode));
    }

    /** Draws the presentation with the image (a stereotype icon). */
    default void setImage(org.eclipse.uml2.uml.Image image) {
        setIconResource(image == null ? null : image.getLocation());
    }

    /** The width taken by an icon beside the text; 0 when none is drawn. */
    default double getIconWidth() {
        return getIconMode() != 0 && !getIcons().isEmpty() ? ICON_WIDTH : 0;
    }

    /** Moves the presentation so its top-left corner is at the point. */
    default void setPosition(java.awt.geom.Point2D position) {
        setLocation(new GeomPoint(position));
    }

    /** The top-left corner of the label. */
    @Override
    net.dalvavo.golf.geom2D.Offset getLocation();

    /** The same as getLocation. */
    default GeomPoint getPoint() {
        return getLocation();
    }

    /** The point the presentation's coordinates are measured from. */
    default net.dalvavo.golf.geom2D.Point2D2 getOrigin() {
        return new net.dalvavo.golf.geom2D.Point2D2(getOriginX(), getOriginY());
    }

    /** The same as getParent. */
    default RectPresentation getParentRect() {
        return getParent();
    }

    /** The model element the presentation shows (an interaction fragment, for example). */
    default EObject getFragment() {
        return getModel();
    }

    /** Where the presentation is placed relative to the place its owner gives it. */
    default net.dalvavo.golf.geom2D.Offset getOffset() {
        return offsetOf("offset");
    }

    /** Where the text is placed relative to the presentation. */
    default net.dalvavo.golf.geom2D.Offset getLabelOffset() {
        return offsetOf("label.offset");
    }

    default void setLabelOffset(net.dalvavo.golf.geom2D.Offset offset) {
        getStyleMap().put("label.offset", offset.getX() + "," + offset.getY());
    }

    /** Where the presentation is attached to its owner, as shares of the owner's width and height. */
    default net.dalvavo.golf.geom2D.Offset getAnchor() {
        return offsetOf("anchor");
    }

    default void setAnchor(java.awt.geom.Point2D anchor) {
        getStyleMap().put("anchor", anchor.getX() + "," + anchor.getY());
    }

    private net.dalvavo.golf.geom2D.Offset offsetOf(String key) {
        String value = getStyleMap().get(key);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new net.dalvavo.golf.geom2D.Offset(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException e) {
                    return new net.dalvavo.golf.geom2D.Offset();
                }
            }
        }
        return new net.dalvavo.golf.geom2D.Offset();
    }

    /** Where the text is drawn: the top-left corner of the text's bounds. */
    default GeomPoint getLabelLocation() {
        Area text = getLabelBounds();
        return new GeomPoint(text.getX(), text.getY());
    }

    /** The same as getLabelLocation. */
    default GeomPoint getDrawLocation() {
        return getLabelLocation();
    }

    /** The width of the text in the presentation's font. */
    default double getTextWidth() {
        String text = getLabel();
        return text == null ? 0 : getFont().getStringBounds(text, new java.awt.font.FontRenderContext(null, true, true)).getWidth();
    }

    /** The height of the text in the presentation's font. */
    default double getTextHeight() {
        String text = getLabel();
        return getFont().getStringBounds(text == null || text.isEmpty() ? " " : text,
                new java.awt.font.FontRenderContext(null, true, true)).getHeight();
    }

    /** The same as getTextWidth. */
    default double getNameWidth() {
        return getTextWidth();
    }

    /** The width the text needs with its margins, at least the minimum width. */
    default double getPreferredWidth() {
        return Math.max(getMinWidth(), Math.ceil(getTextWidth() + getIconWidth() + 2 * TEXT_MARGIN));
    }

    default double getTopMargin() {
        return TEXT_MARGIN;
    }

    default double getBottomMargin() {
        return TEXT_MARGIN;
    }

    default double getLeftMargin() {
        return TEXT_MARGIN;
    }

    default double getRightMargin() {
        return TEXT_MARGIN;
    }

    default double getContentTop() {
        return getY() + getTopMargin();
    }

    default double getContentBottom() {
        return getY() + getHeight() - getBottomMargin();
    }

    default double getContentLeft() {
        return getX() + getLeftMargin();
    }

    default double getContentRight() {
        return getX() + getWidth() - getRightMargin();
    }

    /** The area the element is shown in within the presentation: the text's bounds for its own element, else the whole area. */
    default Area getElementArea(org.eclipse.uml2.uml.Element element) {
        return element == getModel() ? getLabelBounds() : getArea();
    }

    /** The same as getElementArea. */
    default Area getElementBounds(org.eclipse.uml2.uml.Element element) {
        return getElementArea(element);
    }

    // ----------------------------------------------------------------- limits of resizing

    /** The least width when the right side is dragged: the minimum width. */
    default double getMinWidthRight() {
        return getMinWidth();
    }

    /** The greatest width when the right side is dragged: no limit. */
    default double getMaxWidthRight() {
        return Double.MAX_VALUE;
    }

    /** The greatest width when the left side is dragged: no limit. */
    default double getMaxWidthLeft() {
        return Double.MAX_VALUE;
    }

    /** The least width when the left side is dragged: the minimum width. */
    default double getMinWidthLeft() {
        return getMinWidth();
    }

    /** The least height when the bottom is dragged: the minimum height. */
    default double getMinHeightBottom() {
        return getMinHeight();
    }

    /** The greatest height when the bottom is dragged: no limit. */
    default double getMaxHeightBottom() {
        return Double.MAX_VALUE;
    }

    /** The greatest height when the top is dragged: no limit. */
    default double getMaxHeightTop() {
        return Double.MAX_VALUE;
    }

    /** The least height when the top is dragged: the minimum height. */
    default double getMinHeightTop() {
        return getMinHeight();
    }

    /** Relative position of x across the presentation: 0 at its left side, 1 at its right side. */
    default double toRelativeX(double x) {
        return getWidth() == 0 ? 0 : (x - getX()) / getWidth();
    }

    /** Relative position of y down the presentation: 0 at its top, 1 at its bottom. */
    default double toRelativeY(double y) {
        return getHeight() == 0 ? 0 : (y - getY()) / getHeight();
    }

    // ----------------------------------------------------------------- after the bounds changed

    /**
     * Moves the presentations nested in this one with it after its bounds changed from oldBounds
     * to newBounds.
     */
    default void adjustBounds(java.awt.geom.Rectangle2D oldBounds, java.awt.geom.Rectangle2D newBounds) {
        double dx = newBounds.getX() - oldBounds.getX();
        double dy = newBounds.getY() - oldBounds.getY();
        if (dx == 0 && dy == 0) {
            return;
        }
        for (Presentation child : getChildren()) {
            if (child instanceof JomtPresentation) {
                ((JomtPresentation) child).move(new net.dalvavo.golf.geom2D.Offset(dx, dy));
            }
        }
    }

    /** The same as adjustBounds. */
    default void adjustToBounds(java.awt.geom.Rectangle2D oldBounds, java.awt.geom.Rectangle2D newBounds) {
        adjustBounds(oldBounds, newBounds);
    }

    /** Lets the lines attached to the presentation follow its new bounds. */
    default void fireBoundsChanged(java.awt.geom.Rectangle2D oldBounds, java.awt.geom.Rectangle2D newBounds) {
        if (oldBounds != null && oldBounds.equals(newBounds)) {
            return;
        }
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            ElementSets.refresh(relation);
            relation.updatePath();
        }
    }

    /** The same as fireBoundsChanged. */
    default void notifyBoundsChanged(java.awt.geom.Rectangle2D oldBounds, java.awt.geom.Rectangle2D newBounds) {
        fireBoundsChanged(oldBounds, newBounds);
    }

    /**
     * Gives the presentation the size; with keepInside, moves it back into the presentation it is
     * nested in when the new size would make it stick out.
     */
    default void resize(double width, double height, boolean keepInside) {
        setSize(width, height);
        RectPresentation parent = getParent();
        if (keepInside && parent != null) {
            double x = Math.max(parent.getMinX(), Math.min(getX(), parent.getMaxX() - width));
            double y = Math.max(parent.getMinY(), Math.min(getY(), parent.getMaxY() - height));
            setLocation(new GeomPoint(x, y));
        }
    }

    /** The same as setNameVisibility. */
    default void setNameVisible(String visibility) {
        setNameVisibility(visibility);
    }
}
