/*
 * Implements a text-labelled rectangle whose settings are read and written by key through get/set
 * and getBoolean/getDouble, while display flags are kept as "true"/"false" strings in
 * getProperties(). The label text comes from a stored "label" value, else from the model element's
 * name, else "". fitToContent measures that text in the style's font and sizes the rectangle
 * around it unless the size is fixed. setLabel and updateLabel refit only when "autoFit" is on and
 * ModelUndoSupport reports no undo running. Many of the overridden members are aliases that just
 * call one of these methods.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import net.dalvavo.golf.geom2D.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

import net.dalvavo.golf.widget.ColorWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ColorParser;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jutil.FontConverter;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * A rectangle with a name label: the label text is the model element's name unless set apart,
 * and the rectangle can fit itself to it.
 */
public class LabelPresentationImpl extends RectPresentationImpl implements LabelPresentation {

    /** Space left around the label when the rectangle fits itself to it. */
    private static final double LABEL_MARGIN = 8;

    /** The size a new box gets before it is fitted to its content. */
    private static final double DEFAULT_WIDTH = 100;

    private static final double DEFAULT_HEIGHT = 50;

    /**
     * One shared context with no transform and with anti-aliasing and fractional metrics on, so
     * every text measurement here gets the same widths.
     */
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    public LabelPresentationImpl() {
        this(JmodelPackageImpl.eClass("LabelPresentation"));
    }

    protected LabelPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public String getLabel() {
        // A stored label wins, even an empty one; only a missing value falls back to the element's
        // name, and then to "" for an unnamed element or one that is not a NamedElement.
        String label = (String) get("label");
        if (label != null) {
            return label;
        }
        EObject model = getModel();
        if (model instanceof NamedElement && ((NamedElement) model).getName() != null) {
            return ((NamedElement) model).getName();
        }
        return "";
    }

    /**
     * Sets the label text apart from the model element's name.
     */
    @Override
    public void setLabel(String label) {
        set("label", label);
        // Skipped during an undo, because the undo puts back the old size itself and a refit would
        // overwrite it.
        if (getBoolean("autoFit") && !ModelUndoSupport.isUndoing()) {
            fitToContent();
        }
    }

    @Override
    public boolean hasLabel() {
        return !getLabel().isEmpty();
    }

    /**
     * The font Font... stores in the style (font.name, font.style, font.size, ...); the project's
     * default font where it stores none.
     */
    @Override
    public Font getFont() {
        return FontConverter.toFont(StyleUtil.fontInfoOf(this));
    }

    @Override
    public Color getTextColor() {
        String color = (String) get("textColor");
        // A missing or empty colour means black; otherwise only the red, green and blue of the
        // parsed colour are copied into the AWT colour.
        if (color == null || color.isEmpty()) {
            return Color.BLACK;
        }
        ColorWidget parsed = ColorParser.parseColor(color);
        return new Color(parsed.getRed(), parsed.getGreen(), parsed.getBlue());
    }

    @Override
    public boolean isFixedSize() {
        return getBoolean("fixedSize");
    }

    @Override
    public void setFixedSize(boolean fixedSize) {
        set("fixedSize", fixedSize);
    }

    @Override
    public void setLabelVisible(boolean visible) {
        set("labelVisible", visible);
    }

    @Override
    public boolean isLabelVisible() {
        return getBoolean("labelVisible");
    }

    @Override
    public boolean isCompartmentsShown() {
        return getBoolean("compartmentsShown");
    }

    @Override
    public double getRowHeight() {
        return getDouble("rowHeight");
    }

    @Override
    public double getRowOffset() {
        return getDouble("rowOffset");
    }

    @Override
    public Area getLabelBounds() {
        // Centres the text width, capped at the rectangle width: a 60-wide text in a 100-wide box
        // at x 10 gives x 30. The height is the row height at the row offset, not the text height.
        Rectangle2D text = getFont().getStringBounds(getLabel(), RENDER_CONTEXT);
        double width = Math.min(getWidth(), text.getWidth());
        double x = getX() + (getWidth() - width) / 2;
        return new Area(x, getY() + getRowOffset(), width, getRowHeight());
    }

    /**
     * Drops a label set apart, so the model element's name shows again.
     */
    @Override
    public void updateLabel() {
        // Only a named element can supply the text, so for any other model the stored label is
        // kept.
        if (getModel() instanceof NamedElement) {
            set("label", null);
        }
        if (getBoolean("autoFit") && !ModelUndoSupport.isUndoing()) {
            fitToContent();
        }
    }

    @Override
    public void fitToContent() {
        // A fixed-size label is never resized, whichever alias calls this.
        if (isFixedSize()) {
            return;
        }
        Rectangle2D text = getFont().getStringBounds(getLabel(), RENDER_CONTEXT);
        // With the margin of 8, a text of 41.3 by 15.2 and a row height of 20 give a width of
        // ceil(57.3) = 58 and a height of max(20, 16) + 16 = 36; the width is rounded after the
        // margins are added, the height before.
        setWidth(Math.ceil(text.getWidth() + 2 * LABEL_MARGIN));
        setHeight(Math.max(getRowHeight(), Math.ceil(text.getHeight())) + 2 * LABEL_MARGIN);
    }

    @Override
    public void setAutoFit(boolean autoFit) {
        set("autoFit", autoFit);
    }

    /**
     * Whether the name of the shown element is drawn.
     */
    public void setNameVisibility(boolean visible) {
        // Stored as the text "true" or "false"; isNameVisible reads it back with
        // Boolean.parseBoolean.
        getProperties().put("name.visibility", String.valueOf(visible));
    }

    /**
     * Whether the name of the shown element's classifier is drawn after its own name.
     */
    public void setClassNameVisibility(boolean visible) {
        getProperties().put("class.name.visibility", String.valueOf(visible));
    }

    @Override
    public List<BinaryRelationPresentation> getLinks() {
        return getRelations();
    }

    @Override
    public List<BinaryRelationPresentation> getConnections() {
        return getRelations();
    }

    @Override
    public Presentation getPresentation() {
        // Null when the container is not a Presentation, including when there is no container.
        EObject container = eContainer();
        return container instanceof Presentation ? (Presentation) container : null;
    }

    @Override
    public double getOriginX() {
        // The centre of the rectangle: x 10 with a width of 100 gives 60.
        return getX() + getWidth() / 2;
    }

    @Override
    public double getOriginY() {
        return getY() + getHeight() / 2;
    }

    @Override
    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    public void setAutoResize(boolean autoResize) {
        setAutoFit(autoResize);
    }

    @Override
    public void updateLayout() {
        // Unlike setLabel, this refits even while an undo is running.
        if (getBoolean("autoFit")) {
            fitToContent();
        }
    }

    @Override
    public void setNameVisibility(String visibility) {
        // Any text other than "true", ignoring case, hides the name; null hides it too.
        setNameVisibility(Boolean.parseBoolean(visibility));
    }

    @Override
    public void setVisibilityFlag(boolean visible) {
        set("labelVisible", visible);
    }

    @Override
    public boolean isVisible() {
        return isLabelVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        setLabelVisible(visible);
    }

    /** The width the label text takes in the presentation's font, margins included. */
    public double getLabelWidth() {
        // The same measure as the width fitToContent sets, so the minimum width matches the fitted
        // width.
        Rectangle2D text = getFont().getStringBounds(getLabel(), RENDER_CONTEXT);
        return Math.ceil(text.getWidth() + 2 * LABEL_MARGIN);
    }

    @Override
    public JomtPresentation getOwner() {
        // The same test as getPresentation, but against JomtPresentation.
        EObject container = eContainer();
        return container instanceof JomtPresentation ? (JomtPresentation) container : null;
    }

    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public void setAutoSize(boolean autoSize) {
        setAutoFit(autoSize);
    }

    @Override
    public void fitToText() {
        fitToContent();
    }

    @Override
    public void resize() {
        fitToContent();
    }

    @Override
    public boolean isShown() {
        return isVisible();
    }

    @Override
    public double getTopY() {
        return getMinY();
    }

    @Override
    public double getBottomY() {
        return getMaxY();
    }

    @Override
    public double getRight() {
        return getMaxX();
    }

    @Override
    public double getBottom() {
        return getMaxY();
    }

    @Override
    public double getMinimumWidth() {
        return getLabelWidth();
    }

    @Override
    public double getMinimumHeight() {
        // The same value as the height fitToContent sets.
        Rectangle2D text = getFont().getStringBounds(getLabel(), RENDER_CONTEXT);
        return Math.max(getRowHeight(), Math.ceil(text.getHeight())) + 2 * LABEL_MARGIN;
    }

    @Override
    public double getMinWidth() {
        return getMinimumWidth();
    }

    @Override
    public double getMinHeight() {
        return getMinimumHeight();
    }

    @Override
    public void autoResize() {
        fitToContent();
    }

    @Override
    public boolean isAutoResize() {
        return getBoolean("autoFit");
    }

    @Override
    public boolean isNameVisible() {
        // An unset name.visibility counts as shown.
        String visibility = getProperties().get("name.visibility");
        // a line's label shows only the line's name: it is shown or hidden as a whole
        return eContainer() instanceof PathPresentation ? isShown()
                : visibility == null || Boolean.parseBoolean(visibility);
    }

    @Override
    public void setNameVisible(boolean visible) {
        // On a path both the label flag and name.visibility change, so isNameVisible, which reads
        // the label flag there, follows the new value.
        if (eContainer() instanceof PathPresentation) {
            setLabelVisible(visible);
        }
        setNameVisibility(visible);
    }

    /** True when the label has a smallest size. */
    public boolean hasSizeLimits() {
        return getMinWidth() > 0 || getMinHeight() > 0;
    }
}
