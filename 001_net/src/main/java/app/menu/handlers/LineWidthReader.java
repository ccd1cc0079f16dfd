package app.menu.handlers;

import java.util.List;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.jmodel.StyleUtil;

/**
 * Reads the line style of a graphical element: the width from its style map and the dash
 * pattern from its first style that has one.
 */
public final class LineWidthReader {

    private static final LineWidthReader INSTANCE = new LineWidthReader();

    private LineWidthReader() {
    }

    public static LineWidthReader forElement(GraphicalElement element) {
        return INSTANCE;
    }

    public double getLineWidth(GraphicalElement element) {
        return StyleUtil.getLineWidth(element);
    }

    public double widthOf(GraphicalElement element) {
        return getLineWidth(element);
    }

    /** The dash pattern; empty for a solid line. */
    public List<Double> getLineType(GraphicalElement element) {
        for (Style style : element.getStyles()) {
            if (style != null && !style.getDashPattern().isEmpty()) {
                return style.getDashPattern();
            }
        }
        return StyleUtil.getLineTypeValue(StyleUtil.getLineType(element));
    }
}
