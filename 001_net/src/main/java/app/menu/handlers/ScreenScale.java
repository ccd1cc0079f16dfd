package app.menu.handlers;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scale of the screen the application runs on.
 */
public class ScreenScale {

    /**
     * The scale that Java applies to the default screen, e.g. 1.5 for a screen scaled to 150%.
     * 1.0 when headless.
     */
    public static double getScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        GraphicsConfiguration configuration = device.getDefaultConfiguration();
        double scale = configuration.getDefaultTransform().getScaleX();
        return scale > 0 ? scale : 1.0;
    }

    /**
     * The scale of the display's resolution against the standard 96 dots per inch, never below
     * 1.0. 1.0 when headless.
     */
    public static double getDisplayScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        return Math.max(1.0, dpi / 96.0);
    }
}
