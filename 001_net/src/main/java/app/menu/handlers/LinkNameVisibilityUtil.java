package app.menu.handlers;

import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * Whether a mind-map link shows its name, kept in the link's style map.
 */
public final class LinkNameVisibilityUtil {

    private static final String NAME_VISIBLE = "name.visible";

    private LinkNameVisibilityUtil() {
    }

    public static boolean isNameVisible(MMLinkEdge link) {
        return StyleUtil.isVisible(link, NAME_VISIBLE);
    }

    public static void setNameVisible(MMLinkEdge link, boolean visible) {
        StyleUtil.setStyle(link, NAME_VISIBLE, Boolean.toString(visible));
    }
}
