package net.dalvavo.jmodel;

import net.dalvavo.golf.model.IStyleMapOwner;

/**
 * Writes style values into the style maps of diagram elements.
 */
public final class StyleMaps {

    private StyleMaps() {
    }

    /** Stores the value under the key in the owner's style map; null removes the key. */
    public static void apply(IStyleMapOwner owner, String key, String value) {
        if (value == null) {
            owner.getStyleMap().remove(key);
        } else {
            owner.setStyle(key, value);
        }
    }
}
