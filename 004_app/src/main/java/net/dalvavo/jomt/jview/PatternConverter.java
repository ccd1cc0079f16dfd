package net.dalvavo.jomt.jview;

/**
 * Turns a search text written in camel case into a wildcard pattern for {@link PatternMatcher}:
 * every upper-case letter after the first starts a new word, and each word may be followed by
 * anything. "FoBa" becomes "Fo*Ba*", which matches "FooBar" and "FormBase".
 */
public class PatternConverter {

    public String convert(String text) {
        StringBuilder pattern = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && pattern.charAt(pattern.length() - 1) != '*') {
                pattern.append('*');
            }
            pattern.append(c);
        }
        if (pattern.length() == 0 || pattern.charAt(pattern.length() - 1) != '*') {
            pattern.append('*');
        }
        return pattern.toString();
    }
}
