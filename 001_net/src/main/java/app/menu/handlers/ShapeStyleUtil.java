package app.menu.handlers;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.notation.GraphicalShape;

/**
 * Reads style values of graphical shapes.
 */
public final class ShapeStyleUtil {

    private ShapeStyleUtil() {
    }

    /** The line width of the shape's graphical element, or null when it has none. */
    public static Number getLineWidth(GraphicalShape shape) {
        GraphicalElement ge = ShapeUtil.getGraphicalElement(shape);
        return ge == null ? null : LineWidthReader.forElement(ge).getLineWidth(ge);
    }
}
