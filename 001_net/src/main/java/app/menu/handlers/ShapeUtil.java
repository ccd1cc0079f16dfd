package app.menu.handlers;

import java.util.Locale;

import net.dalvavo.dd.dg.Ellipse;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Line;
import net.dalvavo.dd.dg.Polyline;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;

/**
 * Tells the kinds of graphical shapes apart. A shape's kind is its "shape" style when it has one
 * (for example "rectangle", "frame" or "highlighter"), else the kind of its graphical element.
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    public static GraphicalElement getGraphicalElement(GraphicalShape shape) {
        return shape == null ? null : shape.getGraphicalElement();
    }

    /** The kind of the shape in lower case, or null when it has neither a style nor an element. */
    static String kindOf(GraphicalShape shape) {
        if (shape == null) {
            return null;
        }
        String styled = StyleUtil.getShapeType(shape);
        if (styled != null && !styled.isEmpty()) {
            return styled.toLowerCase(Locale.ROOT);
        }
        GraphicalElement ge = shape.getGraphicalElement();
        if (ge instanceof Ellipse) {
            return "ellipse";
        }
        if (ge instanceof Line) {
            return "line";
        }
        if (ge instanceof Polyline) {
            return "freehand";
        }
        if (ge instanceof Image) {
            return "image";
        }
        if (ge != null) {
            return ge.eClass().getName().toLowerCase(Locale.ROOT);
        }
        return null;
    }

    private static boolean isKind(GraphicalShape shape, String... kinds) {
        String kind = kindOf(shape);
        if (kind == null) {
            return false;
        }
        for (String k : kinds) {
            if (kind.equals(k)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRectangle(GraphicalShape shape) {
        return isKind(shape, "rectangle", "rect", "roundrect");
    }

    public static boolean isEllipse(GraphicalShape shape) {
        return isKind(shape, "ellipse", "circle");
    }

    public static boolean isPolygon(GraphicalShape shape) {
        return isKind(shape, "polygon");
    }

    public static boolean isLine(GraphicalShape shape) {
        return isKind(shape, "line");
    }

    public static boolean isFreehandLine(GraphicalShape shape) {
        return isKind(shape, "freehand", "polyline");
    }

    public static boolean isHighlighter(GraphicalShape shape) {
        return isKind(shape, "highlighter");
    }

    public static boolean isFrame(GraphicalShape shape) {
        return isKind(shape, "frame");
    }

    public static boolean isLabel(GraphicalShape shape) {
        return isKind(shape, "label", "text");
    }

    /** Nodes with a body that can be filled: rectangles, ellipses and polygons. */
    public static boolean isFillableNode(GraphicalShape shape) {
        return isRectangle(shape) || isEllipse(shape) || isPolygon(shape);
    }

    public static boolean isFillableFrame(GraphicalShape shape) {
        return isFrame(shape);
    }

    public static boolean isFillableLabel(GraphicalShape shape) {
        return isLabel(shape);
    }
}
