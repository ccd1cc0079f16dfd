package net.dalvavo.golf.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The style copied from a diagram element, kept by key for pasting onto others, and whether
 * pasting it is allowed.
 */
public class StyleSource {

    private final Map<String, String> styles = new LinkedHashMap<String, String>();

    private boolean pasteEnabled;

    /** The copied style values by key; empty before anything is copied. */
    public Map<String, String> getStyles() {
        return styles;
    }

    /** Keeps a copy of the style values in place of the former ones; null clears them. */
    public void setStyles(Map<String, String> styles) {
        this.styles.clear();
        if (styles != null) {
            this.styles.putAll(styles);
        }
    }

    public void setPasteEnabled(boolean pasteEnabled) {
        this.pasteEnabled = pasteEnabled;
    }
}
