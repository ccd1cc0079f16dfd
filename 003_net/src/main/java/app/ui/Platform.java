package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Facts about the running platform and small helpers that depend on it.
 */
public final class Platform {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private Platform() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    /**
     * The exact class of the object, which tells apart objects that only share a supertype.
     */
    public static Class<?> modelClass(Object object) {
        return object.getClass();
    }

    /**
     * Splits a list separated by white space into its words; empty words are dropped, so leading,
     * trailing and repeated separators give no empty entries.
     */
    public static String[] split(String list) {
        List<String> words = new ArrayList<>();
        if (list != null) {
            StringTokenizer tokens = new StringTokenizer(list);
            while (tokens.hasMoreTokens()) {
                words.add(tokens.nextToken());
            }
        }
        return words.toArray(new String[0]);
    }
}
