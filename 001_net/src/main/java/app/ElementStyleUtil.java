package app;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Reads the style values of diagram elements that keep them in a style map, such as the
 * elements of mind maps.
 */
public final class ElementStyleUtil {

    private static final String FONT = "font";

    private ElementStyleUtil() {
    }

    /**
     * The element's value of the style key (for a topic's font, the default font while it has none); null when it has none or keeps no style map.
     */
    public static String getStyleValue(DiagramElement element, String key) {
        if (element instanceof IStyleMapOwner) {
            return ((IStyleMapOwner) element).getStyleMap().get(key);
        }
        // a topic's own style, its font the default one while it has none
        return StyleUtil.getStyleValue(element, key);
    }

    /**
     * Whether the element takes styles of the key: what its style map says, and for the font the
     * elements of mind maps that show text, topics, labels and links.
     */
    public static boolean hasStyle(DiagramElement element, String key) {
        if (element instanceof IStyleMapOwner && ((IStyleMapOwner) element).supportsStyle(key)) {
            return true;
        }
        return FONT.equals(key) && (element instanceof MMTopicShape || element instanceof MMLabel
                || element instanceof MMLinkEdge);
    }
}
