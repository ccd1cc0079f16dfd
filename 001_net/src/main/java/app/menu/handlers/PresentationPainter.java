package app.menu.handlers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.StyleUtil;

import org.eclipse.uml2.uml.NamedElement;

/**
 * Draws a presentation of a diagram in its plainest form, in diagram coordinates: a node as its
 * bounds filled and framed in its style's colours, with its element's name; a relation as a line
 * from the centre of one end through its bend points to the centre of the other, or through its
 * points where it joins no two shapes.
 */
public final class PresentationPainter {

    private static final int TEXT_MARGIN = 4;

    private PresentationPainter() {
    }

    /** Draws the presentation: a line for a relation, else a node. */
    public static void paint(Graphics2D g, JomtPresentation presentation) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (presentation instanceof PathPresentation || presentation instanceof BinaryRelationPresentation) {
                paintRelation(g2, presentation);
            } else {
                paintNode(g2, presentation);
            }
        } finally {
            g2.dispose();
        }
    }

    private static void paintNode(Graphics2D g, JomtPresentation presentation) {
        Rectangle2D bounds = presentation.getArea();
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        g.setColor(color(StyleUtil.findFillColor(presentation), Color.WHITE));
        g.fill(bounds);
        g.setColor(color(ColorValue.parse(StyleUtil.getStyleValue(presentation, "line.color")), Color.BLACK));
        g.setStroke(stroke(presentation));
        g.draw(bounds);
        String name = nameOf(presentation);
        if (name == null || name.isEmpty()) {
            return;
        }
        g.setColor(color(StyleUtil.getColor(presentation), Color.BLACK));
        g.clip(bounds);
        FontMetrics metrics = g.getFontMetrics();
        float x = (float) (bounds.getCenterX() - metrics.stringWidth(name) / 2.0);
        float y = (float) (bounds.getY() + TEXT_MARGIN + metrics.getAscent());
        g.drawString(name, Math.max(x, (float) bounds.getX() + TEXT_MARGIN), y);
    }

    private static void paintRelation(Graphics2D g, JomtPresentation presentation) {
        List<Point2D2> points = presentation instanceof PathPresentation ? ((PathPresentation) presentation).getPoints() : null;
        Path2D.Double line = new Path2D.Double();
        Shape source = presentation instanceof BinaryRelationPresentation
                ? ((BinaryRelationPresentation) presentation).getSourceArea() : null;
        Shape target = presentation instanceof BinaryRelationPresentation
                ? ((BinaryRelationPresentation) presentation).getTargetArea() : null;
        if (source != null && target != null) {
            // the ends follow the shapes they join (nothing moves stored ends when a shape moves);
            // the bend points between them are the stored ones
            line.moveTo(source.getBounds2D().getCenterX(), source.getBounds2D().getCenterY());
            for (int i = 1; points != null && i < points.size() - 1; i++) {
                line.lineTo(points.get(i).getX(), points.get(i).getY());
            }
            line.lineTo(target.getBounds2D().getCenterX(), target.getBounds2D().getCenterY());
        } else if (points != null && points.size() >= 2) {
            line.moveTo(points.get(0).getX(), points.get(0).getY());
            for (int i = 1; i < points.size(); i++) {
                line.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        } else {
            return;
        }
        g.setColor(color(ColorValue.parse(StyleUtil.getStyleValue(presentation, "line.color")), Color.BLACK));
        g.setStroke(stroke(presentation));
        g.draw(line);
    }

    private static Stroke stroke(JomtPresentation presentation) {
        return new BasicStroke(StyleUtil.getLineWidth(presentation));
    }

    /** The name of the presentation's element, else the presentation's label text. */
    private static String nameOf(JomtPresentation presentation) {
        if (presentation.getModel() instanceof NamedElement) {
            return ((NamedElement) presentation.getModel()).getName();
        }
        return presentation instanceof LabelPresentation ? ((LabelPresentation) presentation).getLabel() : null;
    }

    private static Color color(ColorValue value, Color otherwise) {
        return value != null && value.getColor() != null ? value.getColor() : otherwise;
    }
}
