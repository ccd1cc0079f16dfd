package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;
import app.menu.handlers.UserSettings;

/**
 * What the user settings say about one stereotype: the stereotypes the user registered are kept
 * as "uml.stereotype.name.&lt;i&gt;" (i below "uml.stereotype.num"), and the behaviour of each as
 * flags under the same index.
 */
public final class StereotypeInfo {

    private static final String PREFIX = "uml.stereotype.";

    private final String name;
    private final int index;

    private StereotypeInfo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * The settings of the stereotype of the name (compared without regard to case), or null when
     * the stereotype is empty or not registered.
     */
    public static StereotypeInfo find(String stereotype) {
        if (stereotype == null || stereotype.isEmpty()) {
            return null;
        }
        UserSettings settings = Messages.instance;
        int count = settings.getInt(PREFIX + "num");
        for (int i = 0; i < count; i++) {
            String registered = settings.getString(PREFIX + "name." + i);
            if (registered != null && registered.equalsIgnoreCase(stereotype)) {
                return new StereotypeInfo(registered, i);
            }
        }
        return null;
    }

    /** As find. */
    public static StereotypeInfo of(String stereotype) {
        return find(stereotype);
    }

    public String getName() {
        return name;
    }

    /** Whether elements of the stereotype keep their width-to-height ratio when resized. */
    public boolean keepsAspectRatio() {
        return flag("keep_aspect_ratio");
    }

    /** Whether elements of the stereotype keep their size: size commands leave them alone. */
    public boolean isResizeLocked() {
        return flag("resize_locked");
    }

    /** Whether the stereotype restricts the icon menus of its elements. */
    public boolean isRestricted() {
        return flag("restricted");
    }

    private boolean flag(String key) {
        String value = Messages.instance.getString(PREFIX + key + "." + index);
        return value != null && Boolean.parseBoolean(value.trim());
    }
}
