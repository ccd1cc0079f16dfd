package app;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Replaces the matches of a regular expression in the names of model elements.
 */
public final class PatternReplacer {

    /** A letter, digit or underscore: what a whole word is made of. */
    private static final String WORD_CHAR = "[\\p{L}\\p{N}_]";

    private PatternReplacer() {
    }

    /**
     * The replacement text as the matcher takes it; group references such as "$1" refer to the
     * groups of the user's pattern, for whole words too, as {@link #compile} adds no groups.
     */
    public static String toReplacement(String replacement, boolean wholeWord) {
        return replacement == null ? "" : replacement;
    }

    /**
     * The pattern; with wholeWord it matches only where no letter, digit or underscore comes
     * right before or after.
     *
     * @throws java.util.regex.PatternSyntaxException when the pattern is no regular expression
     */
    public static Pattern compile(String pattern, boolean ignoreCase, boolean wholeWord) {
        String regex = wholeWord ? "(?<!" + WORD_CHAR + ")(?:" + pattern + ")(?!" + WORD_CHAR + ")" : pattern;
        int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        return Pattern.compile(regex, flags);
    }

    /**
     * Replaces every match in the name of the element; an element without a name, or whose name
     * does not change, is left as it is.
     *
     * @throws IllegalArgumentException or IndexOutOfBoundsException when the replacement refers to
     *         a group the pattern does not have
     */
    public static void replace(Object element, Pattern pattern, String replacement) {
        if (!(element instanceof EObject)) {
            return;
        }
        EObject object = (EObject) element;
        EStructuralFeature nameFeature = object.eClass().getEStructuralFeature("name");
        if (nameFeature == null || !nameFeature.isChangeable()) {
            return;
        }
        Object name = object.eGet(nameFeature);
        if (!(name instanceof String)) {
            return;
        }
        String replaced = pattern.matcher((String) name).replaceAll(replacement);
        if (!replaced.equals(name)) {
            object.eSet(nameFeature, replaced);
        }
    }
}
