package net.dalvavo.golf.control;

import java.util.regex.Pattern;

/**
 * An item the search tool bar can find: it says whether its text matches and shows itself as a
 * hit while it is marked matched.
 */
public interface Searchable {
    boolean matches(Pattern pattern);

    void setMatched(boolean matched);
}
