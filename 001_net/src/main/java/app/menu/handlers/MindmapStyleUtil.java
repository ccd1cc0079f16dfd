package app.menu.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.mindmap.MMDiagramElement;

/**
 * The styles of mind-map elements.
 */
public final class MindmapStyleUtil {

    private MindmapStyleUtil() {
    }

    /** A copy of the element's style values; empty when it keeps none. */
    public static Map<String, String> getStyleMap(MMDiagramElement element) {
        Map<String, String> styles = new LinkedHashMap<>();
        if (element instanceof IStyleMapOwner && ((IStyleMapOwner) element).getStyleMap() != null) {
            styles.putAll(((IStyleMapOwner) element).getStyleMap());
        }
        return styles;
    }
}
