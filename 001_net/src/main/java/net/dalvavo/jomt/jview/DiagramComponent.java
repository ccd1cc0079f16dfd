package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import app.menu.handlers.DiagramItem;
import app.menu.handlers.ViewTransform;
import net.dalvavo.golf.geom2D.Area;
import shared.GraphicsTarget;

/**
 * The Swing component a diagram is drawn on. Its items are the components placed on it. Besides
 * painting on screen it paints the diagram, or a part of it, onto other graphics, e.g. for image
 * export.
 */
public abstract class DiagramComponent extends ToolTipComponent implements DiagramRenderer {

    private static final long serialVersionUID = 1L;

    private final List<DiagramItem> items = new ArrayList<>();

    public DiagramComponent() {
        super(null);
    }

    /**
     * A transform showing the part of the diagram at (x, y) with the given size at the scale; the
     * part's top-left corner lands on the device origin. The size does not change the transform.
     */
    public static ViewTransform viewport(double x, double y, double width, double height, double scale) {
        ViewTransform transform = new ViewTransform();
        transform.setScale(scale);
        transform.setOrigin(x, y);
        transform.setOffset(0, 0);
        return transform;
    }

    /** The Swing component that shows the diagram: this panel. */
    public Component getComponent() {
        return this;
    }

    /** The items of the diagram drawn on this component, in drawing order. */
    public List<DiagramItem> getItems() {
        return new ArrayList<>(items);
    }

    /** Replaces the items drawn; entries that are not diagram items are left out. */
    public void setItems(List<?> newItems) {
        items.clear();
        for (Object item : newItems) {
            if (item instanceof DiagramItem) {
                items.add((DiagramItem) item);
            }
        }
        repaint();
    }

    /** The same as {@link #viewport(double, double, double, double, double)}. */
    public static ViewTransform createTransform(double x, double y, double width, double height, double scale) {
        return viewport(x, y, width, height, scale);
    }

    /** The same as {@link #paintView(GraphicsTarget, ViewTransform, Area)}. */
    public void paint(GraphicsTarget target, ViewTransform view, Area clip) {
        paintView(target, view, clip);
    }

    /**
     * Prints the component as {@link javax.swing.JComponent#print(Graphics)} does; a component that was never
     * laid out (that of an editor made only to export or print a diagram) first takes its
     * preferred size, as Swing paints nothing of a component with no size.
     */
    @Override
    public void print(Graphics g) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            setSize(getPreferredSize());
        }
        super.print(g);
    }

    /**
     * Paints the part of the diagram inside the clip (diagram units) with its top-left corner at
     * the target's origin, scaled so the clip fills the area's size (pixels).
     */
    @Override
    public void render(GraphicsTarget target, Rectangle2D clip, Area area) {
        double scale = clip.getWidth() > 0 ? area.getWidth() / clip.getWidth() : 1;
        paintView(target, viewport(clip.getX(), clip.getY(), area.getWidth(), area.getHeight(), scale), new Area(clip));
    }

    /**
     * The transform from this component's pixels back to diagram coordinates: it takes back what
     * the component's own painting puts on (an editor's camera), so a diagram painted through a
     * transform is drawn with that transform alone. None here.
     */
    protected AffineTransform toDiagram() {
        return new AffineTransform();
    }

    /** Ends painting onto other graphics: the component is laid out and drawn on screen again. */
    public void endRender() {
        revalidate();
        repaint();
    }

    /**
     * Paints the diagram through the transform onto the target's graphics. Only the part inside
     * the clip (diagram coordinates) is drawn; a null clip draws everything.
     */
    public void paintView(GraphicsTarget target, ViewTransform view, Area clip) {
        Graphics2D g = (Graphics2D) target.getGraphics().create();
        try {
            g.translate(view.getOffsetX(), view.getOffsetY());
            g.scale(view.getScale(), view.getScale());
            g.translate(-view.getOriginX(), -view.getOriginY());
            if (clip != null) {
                g.clip(clip);
            }
            g.transform(toDiagram());
            printAll(g);
        } finally {
            g.dispose();
        }
    }
}
