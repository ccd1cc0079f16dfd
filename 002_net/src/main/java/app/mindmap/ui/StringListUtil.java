package app.mindmap.ui;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Reads the lists the mind map settings keep as text ("a, b, c") and writes the parts of colors.
 */
public final class StringListUtil {

    private static final String[] NO_ITEMS = new String[0];

    private StringListUtil() {
    }

    /**
     * The items of a comma-separated list, trimmed; none for null or blank text.
     */
    public static String[] split(String text) {
        return splitBy(text, ",");
    }

    /**
     * The items of a comma-separated list of labels, trimmed; none for null or blank text.
     */
    public static String[] splitItems(String text) {
        return split(text);
    }

    /**
     * The items of the text between the separators, trimmed; none for null or blank text.
     */
    public static String[] splitBy(String text, String separator) {
        if (text == null || text.trim().isEmpty()) {
            return NO_ITEMS;
        }
        String[] items = text.split(Pattern.quote(separator));
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * The alpha value (0 to 255) as two upper-case hexadecimal digits, as in "FF".
     */
    public static String toAlphaHex(int alpha) {
        return String.format(Locale.ROOT, "%02X", alpha & 0xFF);
    }

    /**
     * The same as {@link #toAlphaHex(int)}.
     */
    public static String toHexString(int alpha) {
        return toAlphaHex(alpha);
    }

    /**
     * The name made safe for a file name or a URI: every character other than a letter, a
     * digit, '-', '_' or '.' becomes '_'. A converted name stays the same when converted again.
     */
    public static String convert(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' ? c : '_');
        }
        return sb.toString();
    }
}
