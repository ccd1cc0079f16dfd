package app.ui;

/**
 * Which kinds of diagram drawing are anti-aliased, as the preferences
 * "diagram.editor.rect.anti-aliasing", "diagram.editor.text.anti-aliasing" and
 * "diagram.editor.other.anti-aliasing" set them. Renderers read these flags when they paint;
 * all are off until a preference sets them.
 */
public final class AntiAliasing {

    /** Shapes made of rectangles. */
    public static volatile boolean rectAntiAliasing;

    /** Texts. */
    public static volatile boolean textAntiAliasing;

    /** Lines, curves and all other shapes. */
    public static volatile boolean otherAntiAliasing;

    private AntiAliasing() {
    }
}
