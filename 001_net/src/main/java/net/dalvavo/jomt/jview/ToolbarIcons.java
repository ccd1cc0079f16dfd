package net.dalvavo.jomt.jview;

import javax.swing.ImageIcon;

import net.dalvavo.jomt.jutil.IconLoader;

/**
 * The icons of the tool bars, tab buttons and cursors, looked up by key. A key like
 * "projectview.icon.cursor_zoom_icon_32" names the image file by its last part
 * (cursor_zoom_icon_32.png) in the folder of the tool bar images.
 */
public final class ToolbarIcons {

    private static final String FOLDER = "net/dalvavo/jomt/resource/images/toolbar/";

    private static final String CLOSE = "close";

    private static final String CLOSE_ROLLOVER = "close_rollover";

    private static final String TAB_LIST = "tab_list";

    private static final String TAB_LIST_ROLLOVER = "tab_list_rollover";

    private ToolbarIcons() {
    }

    /**
     * Returns the icon for the key, cached; a key without an image gives an empty icon.
     */
    public static ImageIcon getIcon(String key) {
        String name = key.substring(key.lastIndexOf('.') + 1);
        return IconLoader.getIcon(FOLDER + name + ".png");
    }

    /** The icon of a close button, e.g. of the search tool bar. */
    public static ImageIcon getCloseIcon() {
        return getIcon(CLOSE);
    }

    /** The close icon of an editor tab; the same image as getCloseIcon. */
    public static ImageIcon closeIcon() {
        return getCloseIcon();
    }

    /** The close icon of an editor tab while the mouse is over it. */
    public static ImageIcon closeRolloverIcon() {
        return getIcon(CLOSE_ROLLOVER);
    }

    /** The icon of the button listing the hidden editor tabs. */
    public static ImageIcon getTabListIcon() {
        return getIcon(TAB_LIST);
    }

    /** The icon of the tab list button while the mouse is over it. */
    public static ImageIcon getTabListRolloverIcon() {
        return getIcon(TAB_LIST_ROLLOVER);
    }
}
