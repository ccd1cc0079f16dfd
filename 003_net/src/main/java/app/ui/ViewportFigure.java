package app.ui;

import net.dalvavo.golf.widget.ColorEntry;

/**
 * The frame that marks, on an overview map, the part of the diagram the editor shows.
 */
public class ViewportFigure extends StyledShape {

    private boolean filled;

    public ViewportFigure() {
        setType((byte) 2);
    }

    public void setLineWidth(double width) {
        setThickness(width);
    }

    public void setFillColor(ColorEntry color) {
        setFillColor(color != null ? color.toColor() : null);
    }

    public void setLineColor(ColorEntry color) {
        setStrokeColor(color != null ? color.toColor() : null);
    }

    /**
     * A filled figure paints its area as well as its outline.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
        setType((byte) (filled ? 3 : 2));
    }
}
