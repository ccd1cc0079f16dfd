package app.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits qualified names such as "shop::order::Order" at their "::" separators. A separator
 * inside the angle brackets of template arguments ("Map<shop::Key,V>") does not count.
 */
public final class InterfaceNames {

    private static final String SEPARATOR = "::";

    private InterfaceNames() {
    }

    /**
     * The segments of the name in order, at least two: a name without separator gives the name
     * and null.
     */
    public static String[] split(String name) {
        List<String> segments = new ArrayList<String>();
        if (name != null) {
            int depth = 0;
            int start = 0;
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '<') {
                    depth++;
                } else if (c == '>') {
                    depth = Math.max(0, depth - 1);
                } else if (depth == 0 && name.startsWith(SEPARATOR, i)) {
                    segments.add(name.substring(start, i));
                    start = i + SEPARATOR.length();
                    i = start - 1;
                }
            }
            segments.add(name.substring(start));
        }
        while (segments.size() < 2) {
            segments.add(null);
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * The short name and the path of its namespace: element 0 holds the last segment, element 1
     * the segments before it joined with "::", or null when there are none.
     */
    public static String[] splitName(String name) {
        String[] segments = split(name);
        int count = segments[1] == null ? 1 : segments.length;
        if (count == 1) {
            return new String[] { segments[0], null };
        }
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < count - 1; i++) {
            if (i > 0) {
                path.append(SEPARATOR);
            }
            path.append(segments[i]);
        }
        return new String[] { segments[count - 1], path.toString() };
    }
}
