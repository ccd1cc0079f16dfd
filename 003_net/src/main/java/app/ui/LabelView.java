/*
 * Holds the text, font, color, rotation and editing flags of a label, along with byte codes for
 * its kind, anchor, orientation and placement that are only stored and returned here. Drawing
 * first lets the base shape paint itself. It then writes the text on a copy of the graphics,
 * aligned within the shape's bounds and rotated about their centre.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.widget.ColorEntry;

/**
 * A text label of a node view, such as its name, a stereotype or a compartment row. Hidden text
 * keeps the label in place without drawing it.
 */
public class LabelView extends StyledShape {

    private String text = "";

    private String elementName = "";

    private boolean textVisible = true;

    private boolean resizable = true;

    private boolean locked;

    private boolean editable;

    private Font font;

    private Color color = Color.BLACK;

    private float rotation;

    private byte kind;

    private byte anchor;

    private byte textAlignment;

    private byte orientation;

    private byte placement;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as the empty text, so the text is never null and draw can test it with
        // isEmpty without a null check.
        this.text = text != null ? text : "";
    }

    /**
     * The name of the element the label stands for, which may differ from the text shown.
     */
    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEditable() {
        // Locking wins over the editable flag: a locked label reports false even after
        // setEditable(true).
        return editable && !locked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The color of the text.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public void setFillColor(ColorEntry color) {
        // A null entry clears the fill color; the cast selects the Color overload rather than
        // calling this method again.
        setFillColor(color != null ? color.toColor() : (Color) null);
    }

    /**
     * Rotation of the text in degrees.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public byte getAnchor() {
        return anchor;
    }

    public void setAnchor(byte anchor) {
        this.anchor = anchor;
    }

    /**
     * 0 aligns the text left, 1 centres it, 2 aligns it right.
     */
    public void setTextAlignment(byte textAlignment) {
        this.textAlignment = textAlignment;
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public byte getPlacement() {
        return placement;
    }

    public void setPlacement(byte placement) {
        this.placement = placement;
    }

    @Override
    public void draw(RenderContext rc) {
        // The base shape is painted even when the text is hidden or empty, so the label still
        // shows its shape without its text.
        super.draw(rc);
        if (!textVisible || text.isEmpty()) {
            return;
        }
        // Font, color and rotation are set on a copy that is disposed in the finally block, so
        // none of them reach the caller's graphics.
        Graphics2D g = (Graphics2D) rc.getGraphics().create();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, AntiAliasing.textAntiAliasing
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            if (font != null) {
                g.setFont(font);
            }
            g.setColor(color != null ? color : Color.BLACK);
            Rectangle2D b = getBounds();
            FontMetrics fm = g.getFontMetrics();
            double width = fm.stringWidth(text);
            double x = b.getX();
            // With bounds at x 10 and width 100 and a text 40 wide, centring gives x 40 and right
            // alignment gives x 70. Any other value leaves x at 10. A text wider than the bounds
            // starts left of them.
            if (textAlignment == 1) {
                x += (b.getWidth() - width) / 2;
            } else if (textAlignment == 2) {
                x += b.getWidth() - width;
            }
            // The rotation turns about the centre of the bounds and is applied after x is worked
            // out, so alignment is measured in the unrotated frame.
            if (rotation != 0f) {
                g.transform(AffineTransform.getRotateInstance(Math.toRadians(rotation), b.getCenterX(),
                        b.getCenterY()));
            }
            // The baseline is the top of the bounds plus the font ascent, so the top of the text
            // lines up with the top of the bounds.
            g.drawString(text, (float) x, (float) (b.getY() + fm.getAscent()));
        } finally {
            g.dispose();
        }
    }
}
