package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * A rectangular shape of a scene with a fill and a stroke. Its type says which of the two it
 * paints: bit 1 the fill, bit 2 the stroke.
 */
public class StyledShape extends ModelType {

    /**
     * The drawing mode of all shapes: 0 draws them plain, without shadows; 1 draws them in full.
     */
    private static byte mode = 1;

    public static byte currentMode() {
        return mode;
    }

    public static void setMode(byte newMode) {
        mode = newMode;
    }

    private byte type = 3;

    private Paint paint;

    private Color fillColor;

    private Color strokeColor;

    private double thickness = 1;

    private boolean fixed;

    private final Rectangle2D.Double bounds = new Rectangle2D.Double();

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * The paint used where no fill or stroke color is set.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public double getThickness() {
        return thickness;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /**
     * A fixed shape keeps its own colors when the colors of its node change.
     */
    public boolean isFixed() {
        return fixed;
    }

    public void setBounds(double x, double y, double width, double height) {
        bounds.setRect(x, y, width, height);
    }

    public Rectangle2D getBounds() {
        return (Rectangle2D) bounds.clone();
    }

    @Override
    public void draw(RenderContext rc) {
        Graphics2D g = (Graphics2D) rc.getGraphics().create();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, AntiAliasing.rectAntiAliasing
                    ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            if ((type & 1) != 0) {
                if (mode != 0 && ShadowElements.isEnabled()) {
                    g.setColor(Color.GRAY);
                    g.fill(new Rectangle2D.Double(bounds.x + getOffsetX(), bounds.y + getOffsetY(),
                            bounds.width, bounds.height));
                }
                Paint fill = fillColor != null ? fillColor : paint;
                if (fill != null) {
                    g.setPaint(fill);
                    g.fill(bounds);
                }
            }
            if ((type & 2) != 0 && thickness > 0) {
                Paint stroke = strokeColor != null ? strokeColor : paint;
                if (stroke != null) {
                    Stroke old = g.getStroke();
                    g.setStroke(new BasicStroke((float) thickness));
                    g.setPaint(stroke);
                    g.draw(bounds);
                    g.setStroke(old);
                }
            }
        } finally {
            g.dispose();
        }
        super.draw(rc);
    }
}
