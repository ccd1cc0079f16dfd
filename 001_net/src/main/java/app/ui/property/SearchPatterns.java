package app.ui.property;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The patterns of the search of the model: the text searched for as it is (no regular
 * expression), optionally as a whole word and with case.
 */
public final class SearchPatterns {

    private SearchPatterns() {
    }

    /**
     * The pattern of the search text; null for an empty text.
     */
    public static Pattern compile(String searchText, boolean caseSensitive, boolean wholeWord) {
        if (searchText == null || searchText.isEmpty()) {
            return null;
        }
        String regex = Pattern.quote(searchText);
        if (wholeWord) {
            regex = "(?<![\\p{L}\\p{N}_])" + regex + "(?![\\p{L}\\p{N}_])";
        }
        try {
            return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    /**
     * True when the name of the element (a named element) contains a match of the pattern.
     */
    public static boolean matches(EObject element, Pattern pattern) {
        if (!(element instanceof NamedElement)) {
            return false;
        }
        String name = ((NamedElement) element).getName();
        return name != null && pattern.matcher(name).find();
    }
}
