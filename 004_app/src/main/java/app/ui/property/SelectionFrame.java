package app.ui.property;

import java.awt.geom.Rectangle2D;

import org.eclipse.emf.common.util.URI;

import net.dalvavo.golf.widget.FillStyle;

/**
 * A rectangle the tools draw on a diagram canvas: a selection or hover frame, or the visible part
 * of a diagram in the overview map.
 */
public class SelectionFrame extends HitResult {

    private final Rectangle2D.Double bounds = new Rectangle2D.Double();

    private FillStyle fillStyle;

    private FillStyle strokeStyle;

    private byte fillMode;

    private int lineWidth = 1;

    private int borderWidth = 1;

    private URI frameOwner;

    public SelectionFrame() {
    }

    public SelectionFrame(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(double x, double y, double width, double height) {
        bounds.setRect(x, y, width, height);
    }

    public Rectangle2D getBounds() {
        return (Rectangle2D) bounds.clone();
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public FillStyle getFillStyle() {
        return fillStyle;
    }

    public void setStrokeStyle(FillStyle strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public void setFillMode(byte fillMode) {
        this.fillMode = fillMode;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** The model element (by URI, see ModelRefs) that would own what is placed in the frame. */
    public void setFrameOwner(URI owner) {
        this.frameOwner = owner;
    }
}
