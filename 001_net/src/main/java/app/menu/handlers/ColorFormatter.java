package app.menu.handlers;

import java.awt.Color;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.widget.ColorValue;

/**
 * Small text, colour and platform helpers shared by the start-up code and the dialogs.
 */
public class ColorFormatter {

    private static final String[] NO_ITEMS = new String[0];

    public static boolean isMacPlatform() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    /**
     * True on macOS, where the editor frames go without their own title bar.
     */
    public static boolean isActive() {
        return isMacPlatform();
    }

    /**
     * The system's own file dialog is used on macOS; elsewhere the Swing one.
     */
    public static boolean useNativeFileDialog() {
        return isMacPlatform();
    }

    /**
     * Turns a file given as a "file:" URI or with percent escapes (as a desktop may pass it) into
     * a plain file. Anything else is returned as it is.
     */
    public static File resolve(File file) {
        String path = file.getPath();
        if (path.startsWith("file:")) {
            try {
                return Paths.get(URI.create(path.replace('\\', '/'))).toFile();
            } catch (RuntimeException e) {
                return file;
            }
        }
        if (path.indexOf('%') >= 0 && !file.exists()) {
            try {
                File decoded = new File(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8.name()));
                if (decoded.exists()) {
                    return decoded;
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return file;
            }
        }
        return file;
    }

    /**
     * Splits a comma separated list and trims each item. Null or blank text gives no items.
     */
    public static String[] split(String text) {
        if (text == null || text.trim().isEmpty()) {
            return NO_ITEMS;
        }
        String[] items = text.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * Splits the text at each occurrence of the separator (taken literally) and trims each item.
     * Null or blank text gives no items.
     */
    public static String[] split(String text, String separator) {
        if (text == null || text.trim().isEmpty()) {
            return NO_ITEMS;
        }
        String[] items = text.split(java.util.regex.Pattern.quote(separator));
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * Parses "#RRGGBB", "0xRRGGBB", a decimal RGB value or "r,g,b". Returns null for anything
     * else.
     */
    public static Color parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            if (s.indexOf(',') >= 0) {
                String[] parts = split(s);
                if (parts.length != 3) {
                    return null;
                }
                return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            return Color.decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A modifiable copy that keeps the order of the source.
     */
    public static <K, V> Map<K, V> copy(Map<K, V> source) {
        return new LinkedHashMap<>(source);
    }

    /**
     * A modifiable copy of the list.
     */
    public static <T> List<T> copyOf(List<T> source) {
        return new ArrayList<>(source);
    }

    /**
     * The id of a colour in command strings: "#rrggbb", with the alpha first when the colour is
     * not opaque.
     */
    public static String format(ColorValue color) {
        return color.getValue();
    }

    public static String format(Color color) {
        return format(new ColorValue(color));
    }

    /**
     * Text as a text area shows it: the line ends of any platform become "\n", and null becomes
     * the empty text.
     */
    public static String format(String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * True where the clipboard takes no Enhanced Metafile pictures, that is on any system but
     * Windows.
     */
    public static boolean isEmfUnsupported() {
        return !System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Whether items shown only on screen (such as search highlights) are left out of prints, so
     * the printing flag is set while printing: the setting "print.hide_screen_only_items".
     */
    public static boolean isPrintFlagRequired() {
        return Messages.settings.getBoolean("print.hide_screen_only_items");
    }

    /** The same as {@link #isPrintFlagRequired()}. */
    public static boolean isEnabled() {
        return isPrintFlagRequired();
    }
}
