package common;

import app.menu.handlers.Messages;
import app.menu.handlers.PlatformInfo;

/**
 * Sizes of the user interface, scaled like the fonts: by the setting "jude.system_scale" (a
 * percentage, never below 100) unless the platform scales the screen itself.
 */
public class IconLibrary {

    /**
     * The factor sizes are multiplied by; 1.0 when the platform already scales.
     */
    public static double getScale() {
        if (PlatformInfo.isFixedScale() || PlatformInfo.isScreenScaled() || Messages.settings == null) {
            return 1.0;
        }
        return Math.max(1.0, Messages.settings.getNumber("jude.system_scale") / 100.0);
    }

    /**
     * The size in pixels scaled and rounded, e.g. 10 becomes 13 at 125%.
     */
    public static int scale(int size) {
        return (int) Math.round(size * getScale());
    }

    /**
     * A size given in device-independent pixels, in screen pixels.
     */
    public static int dp(int size) {
        return scale(size);
    }
}
