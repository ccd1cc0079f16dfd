package app.menu.handlers;

/**
 * Anti-aliasing switches for diagram painting, read from the settings after start-up.
 */
public class RenderingOptions {
    public static boolean rectAntiAliasing = true;
    public static boolean textAntiAliasing = true;
    public static boolean otherAntiAliasing = true;
}
