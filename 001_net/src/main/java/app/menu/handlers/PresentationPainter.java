package app.menu.handlers;

import app.ui.ShadowElements;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PresentationFeatures;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StyleUtil;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

/**
 * Draws a presentation of a diagram in its plainest form, in diagram coordinates: a node as its
 * bounds filled and framed in its style's colours over its shadow when shadows on elements are on
 * (ShadowElements), with its element's name (a class box also with
 * a row for each attribute and operation it shows, a lifeline its dashed line, a composite state the
 * dashed dividers between its regions); a relation as a line
 * from the centre of one end through its bend points to the centre of the other, or through its
 * points where it joins no two shapes, with its element's name when its name label is shown.
 */
public final class PresentationPainter {

    private static final int TEXT_MARGIN = 4;

    /** The height of a line of text where the presentation gives none. */
    private static final double ROW_HEIGHT = 16;

    /** How far a node's shadow lies down and to the right of it. */
    private static final double SHADOW_OFFSET = 4;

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
        if (ShadowElements.isEnabled()) {
            g.setColor(Color.GRAY);
            g.fill(new Rectangle2D.Double(bounds.getX() + SHADOW_OFFSET, bounds.getY() + SHADOW_OFFSET,
                    bounds.getWidth(), bounds.getHeight()));
        }
        // a lane with no colour of its own leaves what lies in it to be seen
        if (!(presentation instanceof ActivityPartitionPresentation) || StyleUtil.findFillColor(presentation) != null) {
            g.setColor(color(StyleUtil.findFillColor(presentation), Color.WHITE));
            g.fill(bounds);
        }
        g.setColor(color(ColorValue.parse(StyleUtil.getStyleValue(presentation, "line.color")), Color.BLACK));
        g.setStroke(stroke(presentation));
        g.draw(bounds);
        if (presentation instanceof LifelinePresentation) {
            // a sequence diagram's lifeline: the dashed line hanging from the middle of its head
            Point2D2 top = ((LifelinePresentation) presentation).getLifelineOrigin();
            g.setStroke(dashed(presentation));
            g.draw(new Line2D.Double(top.getX(), top.getY(), top.getX(),
                    top.getY() + ((LifelinePresentation) presentation).getLifelineLength()));
        }
        if (presentation instanceof StatePresentation) {
            // a composite state's regions: the dashed dividers between them
            StatePresentation state = (StatePresentation) presentation;
            Rectangle2D regions = state.getRegionArea();
            g.setStroke(dashed(presentation));
            for (double y : state.getRowBoundaries()) {
                g.draw(new Line2D.Double(regions.getX(), regions.getY() + y, regions.getMaxX(), regions.getY() + y));
            }
            for (double x : state.getColumnBoundaries()) {
                g.draw(new Line2D.Double(regions.getX() + x, regions.getY(), regions.getX() + x, regions.getMaxY()));
            }
        }
        String name = nameOf(presentation);
        g.setColor(color(StyleUtil.getColor(presentation), Color.BLACK));
        g.clip(bounds);
        if (presentation instanceof LabelPresentation) {
            g.setFont(((LabelPresentation) presentation).getFont());
        }
        FontMetrics metrics = g.getFontMetrics();
        double top = bounds.getY() + TEXT_MARGIN;
        String stereotype = presentation instanceof ClassifierPresentation ? stereotypeText((ClassifierPresentation) presentation) : null;
        if (stereotype != null) {
            // the «stereotype» row above the name
            g.drawString(stereotype, (float) Math.max(bounds.getCenterX() - metrics.stringWidth(stereotype) / 2.0, bounds.getX() + TEXT_MARGIN),
                    (float) top + metrics.getAscent());
            top += lineHeight((ClassifierPresentation) presentation);
        }
        if (name != null && !name.isEmpty()) {
            float x = (float) (bounds.getCenterX() - metrics.stringWidth(name) / 2.0);
            float y = (float) (top + metrics.getAscent());
            g.drawString(name, Math.max(x, (float) bounds.getX() + TEXT_MARGIN), y);
        }
        if (presentation instanceof ClassifierPresentation) {
            List<Double> separators = new ArrayList<>();
            Map<NamedElement, Rectangle2D> rows = layoutFeatures((ClassifierPresentation) presentation, separators);
            for (double y : separators) {
                g.draw(new Line2D.Double(bounds.getX(), y, bounds.getMaxX(), y));
            }
            for (Map.Entry<NamedElement, Rectangle2D> row : rows.entrySet()) {
                g.drawString(featureText((ClassifierPresentation) presentation, row.getKey()),
                        (float) row.getValue().getX() + TEXT_MARGIN, (float) row.getValue().getY() + metrics.getAscent());
            }
        }
    }

    /**
     * The rows of the attributes and the operations a class box shows (its attribute and
     * operation compartments, when they are visible), each a line high below the name, as far as
     * the box reaches.
     */
    public static Map<NamedElement, Rectangle2D> featureRows(ClassifierPresentation presentation) {
        return layoutFeatures(presentation, new ArrayList<>());
    }

    /** The rows, with the tops of the compartments where a line parts them from what is above. */
    private static Map<NamedElement, Rectangle2D> layoutFeatures(ClassifierPresentation presentation, List<Double> separators) {
        Map<NamedElement, Rectangle2D> rows = new LinkedHashMap<>();
        Rectangle2D bounds = presentation.getArea();
        if (bounds == null) {
            return rows;
        }
        double line = lineHeight(presentation);
        double y = bounds.getY() + TEXT_MARGIN + (stereotypeText(presentation) != null ? 2 * line : line);
        for (List<? extends NamedElement> features : compartments(presentation)) {
            if (y >= bounds.getMaxY()) {
                break;
            }
            separators.add(y);
            y += TEXT_MARGIN / 2.0;
            for (NamedElement feature : features) {
                if (y + line <= bounds.getMaxY()) {
                    rows.put(feature, new Rectangle2D.Double(bounds.getX(), y, bounds.getWidth(), line));
                }
                y += line;
            }
            y += TEXT_MARGIN / 2.0;
        }
        return rows;
    }

    /** The attributes and the operations of the compartments the class box shows. */
    private static List<List<? extends NamedElement>> compartments(ClassifierPresentation presentation) {
        List<List<? extends NamedElement>> compartments = new ArrayList<>();
        if (presentation.isAttributeVisible()) {
            compartments.add(PresentationFeatures.getAttributes(presentation));
        }
        if (presentation.isOperationVisible()) {
            compartments.add(PresentationFeatures.getOperations(presentation));
        }
        return compartments;
    }

    /**
     * The size a class box needs for the row of its name and, below, a row for each attribute and
     * operation of the compartments it shows, as wide as its text in the font.
     */
    public static Rectangle2D contentSize(ClassifierPresentation presentation, Font font) {
        double line = lineHeight(presentation);
        String stereotype = stereotypeText(presentation);
        double width = stereotype == null ? 0 : TextMetrics.stringWidth(font, stereotype) + 2 * TEXT_MARGIN;
        double height = TEXT_MARGIN + (stereotype != null ? 2 * line : line);
        for (List<? extends NamedElement> features : compartments(presentation)) {
            height += TEXT_MARGIN + features.size() * line;
            for (NamedElement feature : features) {
                width = Math.max(width, TextMetrics.stringWidth(font, featureText(presentation, feature)) + 2 * TEXT_MARGIN);
            }
        }
        return new Rectangle2D.Double(0, 0, Math.ceil(width), Math.ceil(height));
    }

    private static double lineHeight(ClassifierPresentation presentation) {
        return presentation.getLineHeight() > 0 ? presentation.getLineHeight() : ROW_HEIGHT;
    }

    /** "«name»" of the element's first applied stereotype, when the box shows stereotypes; else null. */
    private static String stereotypeText(ClassifierPresentation presentation) {
        String stereotype = presentation.isStereotypeVisible() ? presentation.getStereotype() : null;
        return stereotype == null ? null : "\u00ab" + stereotype + "\u00bb";
    }

    private static String featureText(ClassifierPresentation presentation, NamedElement feature) {
        if (feature instanceof Property) {
            return presentation.getAttributeFormatter().format(presentation, (Property) feature);
        }
        return presentation.getOperationFormatter().format(presentation, (Operation) feature);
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
            // the bend points between them are the stored ones; a sequence message keeps the heights of its ends
            boolean level = presentation instanceof SequenceMessagePresentation && points != null && points.size() >= 2;
            line.moveTo(source.getBounds2D().getCenterX(), level ? points.get(0).getY() : source.getBounds2D().getCenterY());
            for (int i = 1; points != null && i < points.size() - 1; i++) {
                line.lineTo(points.get(i).getX(), points.get(i).getY());
            }
            line.lineTo(target.getBounds2D().getCenterX(), level ? points.get(points.size() - 1).getY() : target.getBounds2D().getCenterY());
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
        // a line whose name label is shown (Show Name): its element's name above the line's middle
        LabelPresentation label = presentation instanceof PathPresentation ? ((PathPresentation) presentation).getLabel() : null;
        String name = nameOf(presentation);
        if (label != null && label.isNameVisible() && name != null && !name.isEmpty()) {
            Rectangle2D across = line.getBounds2D();
            g.setColor(color(StyleUtil.getColor(presentation), Color.BLACK));
            g.drawString(name, (float) (across.getCenterX() - g.getFontMetrics().stringWidth(name) / 2.0),
                    (float) (across.getCenterY() - TEXT_MARGIN));
        }
    }

    private static Stroke stroke(JomtPresentation presentation) {
        return new BasicStroke(StyleUtil.getLineWidth(presentation));
    }

    private static Stroke dashed(JomtPresentation presentation) {
        return new BasicStroke(StyleUtil.getLineWidth(presentation), BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);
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
