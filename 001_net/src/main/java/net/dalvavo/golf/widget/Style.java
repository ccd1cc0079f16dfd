package net.dalvavo.golf.widget;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of style entries (key and value, as kept in a presentation's style map) that several
 * presentations share.
 */
public final class Style {
    private final Map<String, String> entries;

    public Style(Map<String, String> entries) {
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<String, String>(entries));
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}
