package net.dalvavo.jmodel;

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
}
