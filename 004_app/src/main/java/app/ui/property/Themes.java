package app.ui.property;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The theme in use, taken from the look and feel.
 */
public final class Themes {

    private Themes() {
    }

    /** The colors of the current look and feel; read anew on each call, so a switch shows at once. */
    public static ColorScheme current() {
        Color tree = UIManager.getColor("Tree.textBackground");
        if (tree == null) {
            tree = UIManager.getColor("Tree.background");
        }
        return new ColorScheme(tree != null ? tree : Color.WHITE);
    }
}
