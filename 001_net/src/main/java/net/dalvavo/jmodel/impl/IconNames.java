package net.dalvavo.jmodel.impl;

/**
 * The names mind map icons are shown under in menus.
 */
public final class IconNames {
    private IconNames() {
    }

    /**
     * The icon's name as shown: its file name without the extension, with '_' and '-' read as
     * spaces ("priority_1.png" gives "priority 1").
     */
    public static String getDisplayName(String iconName) {
        if (iconName == null) {
            return "";
        }
        String name = iconName;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.replace('_', ' ').replace('-', ' ');
    }
}
