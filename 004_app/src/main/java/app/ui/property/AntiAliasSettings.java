package app.ui.property;

/**
 * Whether the diagram editors smooth the edges of rectangles, of text and of everything else.
 * Set from the project's settings when a project is created.
 */
public final class AntiAliasSettings {

    public static boolean rectAntiAliasing = true;

    public static boolean textAntiAliasing = true;

    public static boolean otherAntiAliasing = true;

    private AntiAliasSettings() {
    }
}
