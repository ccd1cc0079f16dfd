package app.menu.handlers;

import app.ui.ShadowElements;

/**
 * Whether diagram elements are drawn with a shadow (setting "shadow.on.elements"): the one flag
 * that {@link app.ui.ShadowElements} keeps.
 */
public class ElementShadow {

    public static void setShadowOn(boolean on) {
        ShadowElements.setEnabled(on);
    }
}
