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
    private static final String FONT_NAME = "font.name";
    private static final String FONT_STYLE = "font.style";
    private static final String FONT_SIZE = "font.size";
    private static final String FONT_UNDERLINED = "font.underlined";
    private static final String FONT_STRIKETHROUGH = "font.strikethrough";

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

    /** The font the element's styles give (name, style, size, underline, strike-through); null when no name is set. */
    public static net.dalvavo.jomt.jutil.FontInfo fontInfoOf(Object element) {
        String name = StyleUtil.getStyleValue(element, FONT_NAME);
        if (name == null) {
            return null;
        }
        String style = StyleUtil.getStyleValue(element, FONT_STYLE);
        int size = StyleUtil.getStyleInt(element, FONT_SIZE);
        return new net.dalvavo.jomt.jutil.FontInfo(name,
                style == null ? net.dalvavo.jomt.jutil.FontInfo.PLAIN : style, size < 0 ? 0 : size,
                Boolean.parseBoolean(StyleUtil.getStyleValue(element, FONT_UNDERLINED)),
                Boolean.parseBoolean(StyleUtil.getStyleValue(element, FONT_STRIKETHROUGH)));
    }

    /** Stores the font in the element's styles. */
    public static void applyFontInfo(Object element, net.dalvavo.jomt.jutil.FontInfo font) {
        StyleUtil.setStyle(element, FONT_NAME, font.getName());
        StyleUtil.setStyle(element, FONT_STYLE, font.getStyle());
        StyleUtil.setStyle(element, FONT_SIZE, String.valueOf(font.getSize()));
        StyleUtil.setStyle(element, FONT_UNDERLINED, String.valueOf(font.isUnderlined()));
        StyleUtil.setStyle(element, FONT_STRIKETHROUGH, String.valueOf(font.isStruckthrough()));
    }

    /**
     * Lets go of a mind map diagram that is no longer used: it leaves its resource and drops the
     * adapters that watch it.
     */
    public static void dispose(net.dalvavo.notation.mindmap.MMDiagram diagram) {
        org.eclipse.emf.ecore.util.EcoreUtil.remove(diagram);
        diagram.eAdapters().clear();
    }
}
