package app.menu.handlers;

/**
 * Lines of the diagrams; whether they are drawn with a shadow (setting "shadow.on.lines").
 */
public class LineShape {
    private static volatile boolean shadowOn = false;

    public static void setShadowOn(boolean on) {
        shadowOn = on;
    }
}
