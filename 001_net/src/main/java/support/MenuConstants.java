package support;

import javax.swing.Action;

/**
 * Keys shared by the menus built for diagrams and trees.
 */
public final class MenuConstants {

    /** The size of the icons shown in menu items. */
    public static final String SMALL_ICON = Action.SMALL_ICON;

    private MenuConstants() {
    }
}
