package app.menu.handlers;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.notation.GraphicalShape;

/**
 * Which style menus apply to a graphical shape, by its kind (see ShapeUtil).
 */
public final class ShapeChecks {

    private ShapeChecks() {
    }

    public static GraphicalElement elementOf(GraphicalShape shape) {
        return ShapeUtil.getGraphicalElement(shape);
    }

    public static GraphicalElement graphicalElementOf(GraphicalShape shape) {
        return ShapeUtil.getGraphicalElement(shape);
    }

    /** Shapes that show text in their body: filled nodes and labels. */
    public static boolean hasTextBody(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape) || ShapeUtil.isLabel(shape);
    }

    public static boolean hasBorder(GraphicalShape shape) {
        return ShapeUtil.isFrame(shape);
    }

    public static boolean hasBody(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape);
    }

    public static boolean supportsTextStyle(GraphicalShape shape) {
        return hasTextBody(shape);
    }

    public static boolean supportsRectType(GraphicalShape shape) {
        return ShapeUtil.isRectangle(shape);
    }

    public static boolean supportsImage(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape) || elementOf(shape) instanceof Image;
    }

    /** Shapes whose opacity can be set: highlighters and filled nodes. */
    public static boolean isAlphaTarget(GraphicalShape shape) {
        return ShapeUtil.isHighlighter(shape) || ShapeUtil.isFillableNode(shape);
    }

    /** Images and shapes without a graphical element carry no style to copy. */
    public static boolean isStyleCopyExcluded(GraphicalShape shape) {
        GraphicalElement element = elementOf(shape);
        return element == null || element instanceof Image;
    }

    public static boolean isPasteBlocked(GraphicalShape shape) {
        return isStyleCopyExcluded(shape);
    }
}
