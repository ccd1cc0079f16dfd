package app.mindmap.ui;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Tells which look and feel the user interface is drawn with.
 */
public final class LookAndFeelUtil {

    private LookAndFeelUtil() {
    }

    private static String currentClassName() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf != null ? laf.getClass().getName() : "";
    }

    private static String currentId() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf != null && laf.getID() != null ? laf.getID() : "";
    }

    /**
     * Whether the look and feel is the one of the operating system.
     */
    public static boolean isSystemLaf() {
        return currentClassName().equals(UIManager.getSystemLookAndFeelClassName());
    }

    /**
     * Whether the look and feel is the Windows one.
     */
    public static boolean isWindows() {
        return currentId().equals("Windows");
    }

    /**
     * Whether the look and feel is the macOS one.
     */
    public static boolean isMacLookAndFeel() {
        return currentId().equals("Aqua");
    }

    /**
     * Whether the look and feel is neither the system one nor the cross-platform one, such as a
     * theme chosen by the user.
     */
    public static boolean isCustomLookAndFeel() {
        String name = currentClassName();
        return !name.equals(UIManager.getSystemLookAndFeelClassName())
                && !name.equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    public static boolean isCustomLaf() {
        return isCustomLookAndFeel();
    }

    /**
     * Whether panels are drawn dark: their background is darker than middle grey.
     */
    public static boolean isDarkTheme() {
        Color background = UIManager.getColor("Panel.background");
        if (background == null) {
            return false;
        }
        double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen()
                + 0.114 * background.getBlue();
        return luminance < 128;
    }

    public static boolean isDark() {
        return isDarkTheme();
    }
}
