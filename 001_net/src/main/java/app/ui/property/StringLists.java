package app.ui.property;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

/**
 * Helpers for lists kept in one string, for file paths and for facts about the display and run
 * mode.
 */
public final class StringLists {

    private StringLists() {
    }

    /** Splits at commas; each part trimmed, empty parts dropped; null gives an empty array. */
    public static String[] split(String value) {
        return split(value, ",");
    }

    /** Splits at each occurrence of the separator (a plain string, not a pattern). */
    public static String[] split(String value, String separator) {
        List<String> parts = new ArrayList<String>();
        if (value != null) {
            int start = 0;
            while (true) {
                int end = value.indexOf(separator, start);
                String part = (end < 0 ? value.substring(start) : value.substring(start, end)).trim();
                if (!part.isEmpty()) {
                    parts.add(part);
                }
                if (end < 0) {
                    break;
                }
                start = end + separator.length();
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** The canonical form of the file, or its absolute form when that cannot be had. */
    public static File normalize(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    public static String normalizePath(String path) {
        return normalize(new File(path)).getPath();
    }

    /** The class of the object, whose name reports its type. */
    public static Class<?> named(Object object) {
        return object.getClass();
    }

    /** True when the program runs without a user (system property "app.batch" is true). */
    public static boolean isBatchMode() {
        return Boolean.getBoolean("app.batch");
    }

    private static int screenResolution() {
        if (GraphicsEnvironment.isHeadless()) {
            return 96;
        }
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /** At least 144 dots per inch. */
    public static boolean isHiDpi() {
        return screenResolution() >= 144;
    }

    /** At least 120 dots per inch. */
    public static boolean isMidDpi() {
        return screenResolution() >= 120;
    }

    public static boolean isLargeLayout() {
        return isHiDpi();
    }

    /** True when the look and feel in use supports themes (a FlatLaf one). */
    public static boolean isThemeable() {
        return UIManager.getLookAndFeel() != null
                && UIManager.getLookAndFeel().getClass().getName().startsWith("com.formdev.flatlaf");
    }

    /** Whether hidden editors are shown before they are aligned ("basic.align.show_editors"). */
    public static boolean requiresVisibilityRefresh() {
        return AppSettings.instance.getBoolean("basic.align.show_editors");
    }
}
