package app.ui.property;

/**
 * Text helpers of the property tabs.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The parts of the text between the separators, each trimmed, empty parts left out; null for
     * null text.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        java.util.List<String> parts = new java.util.ArrayList<String>();
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return parts.toArray(new String[0]);
    }
}
