package app.ui.property;

import app.ElementShadow;

/**
 * Turns the shadow of diagram elements on or off; the state itself is kept by ShadowElements.
 */
public final class ShadowSettings {

    private ShadowSettings() {
    }

    public static void setElementShadow(boolean on) {
        ElementShadow.setShadow(on);
    }

    public static void applyToElements(boolean on) {
        setElementShadow(on);
    }
}
