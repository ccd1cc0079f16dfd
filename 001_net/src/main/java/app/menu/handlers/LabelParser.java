/*
 * Returns the trimmed text after the guard or the action separator of a label.
 */
package app.menu.handlers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LabelParser {

    private static Pattern GUARD_AND_ACTION_PATTERN = Pattern.compile("\\[.*\\]\\s*/\\s*(.*)");
    private static Pattern GUARD_PATTERN = Pattern.compile("\\[.*\\](.*)");
    private static Pattern ACTION_PATTERN = Pattern.compile(".*\\s*/\\s*(.*)");
    private static Pattern AFTER_GUARD_PATTERN = Pattern.compile(".*\\](.*)");

    /**
     * Tries four patterns in a fixed order and returns the trimmed first group of the first
     * pattern that matches the whole string, or "" when none does. For example, "[x>0] / run()"
     * gives "run()", "[x>0] go" gives "go", "ev / act" gives "act", and "a] b" gives "b". A null
     * trigger makes matcher throw NullPointerException.
     */
    public String extractAction(String trigger) {
        Matcher guardAndActionMatcher = GUARD_AND_ACTION_PATTERN.matcher(trigger);
        if (guardAndActionMatcher.matches()) {
            return guardAndActionMatcher.group(1).trim();
        }

        Matcher guardMatcher = GUARD_PATTERN.matcher(trigger);
        if (guardMatcher.matches()) {
            return guardMatcher.group(1).trim();
        }

        Matcher actionMatcher = ACTION_PATTERN.matcher(trigger);
        if (actionMatcher.matches()) {
            return actionMatcher.group(1).trim();
        }

        Matcher afterGuardMatcher = AFTER_GUARD_PATTERN.matcher(trigger);
        if (afterGuardMatcher.matches()) {
            return afterGuardMatcher.group(1).trim();
        }


        return "";
    }

}
