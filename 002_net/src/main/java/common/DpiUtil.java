package common;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scales sizes given for a screen of 96 dots per inch to the resolution of the screen in use.
 */
public final class DpiUtil {
    private static final double BASE_DPI = 96.0;

    private DpiUtil() {
    }

    public static int scale(int size) {
        return (int) Math.round(size * factor());
    }

    private static double factor() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        return dpi <= 0 ? 1.0 : dpi / BASE_DPI;
    }
}
