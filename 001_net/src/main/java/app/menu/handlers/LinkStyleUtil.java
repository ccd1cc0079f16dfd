package app.menu.handlers;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.golf.widget.RgbColor;

/**
 * Style values of mind-map links, topics and other diagram elements, read from and written to
 * their style maps.
 */
public final class LinkStyleUtil {

    private static final String LINE_COLOR = "line.color";

    private LinkStyleUtil() {
    }

    /** The stored line type ("line", "dash1", ...), or null when none is set. */
    public static String getLineType(Object element) {
        return StyleUtil.getLineType(element);
    }

    /** The stored arrow type, or null when none is set. */
    public static String getArrowType(Object element) {
        return StyleUtil.getArrowType(element);
    }

    /** A topic that stands for a shape elsewhere: it has a linked shape. */
    public static boolean isLinkedTopic(MMTopicShape topic) {
        return topic != null && topic.getLinkedShape() != null;
    }

    public static void setLineColor(Object element, ColorValue color) {
        StyleUtil.setStyle(element, LINE_COLOR, color == null ? null : color.getValue());
    }

    public static void setFilled(Object element, boolean filled) {
        StyleUtil.setFilled(element, filled);
    }

    public static void applyColor(Object element, ColorValue color) {
        StyleUtil.applyColor(element, color);
    }

    public static ColorValue findColor(Object element) {
        return StyleUtil.findColor(element);
    }

    public static ColorValue findFillColor(Object element) {
        return StyleUtil.findFillColor(element);
    }

    /** The fill or line colour of the element as RGB, or null when it has none. */
    public static RgbColor getColor(Object element) {
        ColorValue color = StyleUtil.findColor(element);
        return color == null ? null : new RgbColor(color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The font colour of the element, or null when it has none. */
    public static ColorValue getFontColor(Object element) {
        return StyleUtil.getColor(element);
    }
}
