package app.menu.handlers;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.notation.GraphicalShape;

/**
 * The item of one graphical shape on a mind map, such as the text a dropped file becomes: its model
 * is the shape and it covers the shape's bounds, at least its text, so the modes pick and select
 * it, as {@link TopicItem} does for a topic.
 */
public class GraphicItem extends common.HandleItem {

    /** Measures the text of a shape. */
    private static final javax.swing.JLabel TEXT_SIZER = new javax.swing.JLabel();

    public GraphicItem(GraphicalShape shape) {
        setModel(shape);
        addKind(PresentationItem.PICKABLE | PresentationItem.NODE);
    }

    /** The shape the item shows. */
    public GraphicalShape getShape() {
        return (GraphicalShape) getModel();
    }

    /** The text the shape shows; empty for a shape drawn with no text element. */
    private String text() {
        Object element = getShape().getGraphicalElement();
        String text = element instanceof Text ? ((Text) element).getText() : null;
        return text == null ? "" : text;
    }

    /** The shape's bounds, grown to hold its text; null before it is placed. */
    @Override
    public Area getBounds() {
        Bounds b = getShape().getBounds();
        if (b == null) {
            return null;
        }
        FontMetrics metrics = TEXT_SIZER.getFontMetrics(TEXT_SIZER.getFont());
        return new Area(b.getX(), b.getY(), Math.max(b.getWidth(), metrics.stringWidth(text())),
                Math.max(b.getHeight(), metrics.getHeight()));
    }

    /** Draws the shape's text from the top left of its bounds; in diagram coordinates. */
    public void paint(Graphics2D g) {
        Area bounds = getBounds();
        if (bounds == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.BLACK);
            g2.setFont(TEXT_SIZER.getFont());
            g2.drawString(text(), (float) bounds.getX(), (float) bounds.getY() + g2.getFontMetrics().getAscent());
        } finally {
            g2.dispose();
        }
    }
}
