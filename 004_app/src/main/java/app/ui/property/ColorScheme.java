package app.ui.property;

import java.awt.Color;

/**
 * The colors of a theme that the program's own components use.
 */
public class ColorScheme {

    private final Color treeBackground;

    public ColorScheme(Color treeBackground) {
        this.treeBackground = treeBackground;
    }

    /** The background of the cells of a tree that are not selected. */
    public Color getTreeBackground() {
        return treeBackground;
    }
}
