package common;

import app.menu.handlers.LineShape;

/**
 * The rubber band of a drag selection: a closed outline through its corners, drawn in its line
 * color and, when filled, filled with its fill color.
 */
public class SelectionRect extends LineShape {

    private ColorStyle lineColor;

    private ColorStyle fillColor;

    private boolean filled;

    public ColorStyle getLineColor() {
        return lineColor;
    }

    /** Also the color of the item. */
    public void setLineColor(final ColorStyle lineColor) {
        this.lineColor = lineColor;
        setColor(lineColor != null ? lineColor.getColor() : null);
    }

    public void setFillColor(final ColorStyle fillColor) {
        this.fillColor = fillColor;
    }

    public void setFilled(final boolean filled) {
        this.filled = filled;
    }
}
