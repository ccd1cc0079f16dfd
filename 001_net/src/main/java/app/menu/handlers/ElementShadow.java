package app.menu.handlers;

/**
 * Whether diagram elements are drawn with a shadow (setting "shadow.on.elements").
 */
public class ElementShadow {
    private static volatile boolean shadowOn = false;

    public static void setShadowOn(boolean on) {
        shadowOn = on;
    }
}
