package app.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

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

    /**
     * Drawn over the diagram of the map, the figure lets the diagram show through it.
     */
    @Override
    public void draw(RenderContext rc) {
        Graphics2D g = rc.getGraphics();
        Composite old = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        super.draw(rc);
        g.setComposite(old);
    }
}
