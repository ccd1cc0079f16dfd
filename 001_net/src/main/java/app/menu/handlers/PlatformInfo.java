package app.menu.handlers;

import java.awt.GraphicsEnvironment;

import javax.swing.UIManager;

import com.formdev.flatlaf.FlatLaf;

/**
 * How the platform scales the user interface, which decides whether start-up scales the fonts.
 */
public class PlatformInfo {

    /**
     * True where the scale stays 1.0 whatever the settings say: on macOS, which scales everything
     * itself, and with no display.
     */
    public static boolean isFixedScale() {
        return ColorFormatter.isMacPlatform() || GraphicsEnvironment.isHeadless();
    }

    /**
     * True when Java already draws the screen scaled (a scale above 100%).
     */
    public static boolean isScreenScaled() {
        return ScreenScale.getScale() > 1.0;
    }

    /**
     * On a scaled screen the FlatLaf look and feels scale their fonts themselves; others need the
     * fonts scaled.
     */
    public static boolean isFontScaleRequired() {
        return !(UIManager.getLookAndFeel() instanceof FlatLaf);
    }
}
