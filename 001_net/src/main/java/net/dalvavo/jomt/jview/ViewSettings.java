package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

/**
 * The settings a diagram editor works with, read by key.
 */
public interface ViewSettings {

    /** The setting of the key as a flag; false when it is not set. */
    boolean getBooleanProperty(String key);

    /**
     * True when new class presentations show the tagged values of their attributes, as the
     * "uml.class.taggedvalue.visibility" setting says (the same key pattern as the other
     * uml.*.taggedvalue.visibility settings).
     */
    static boolean isTaggedValueVisibilityEnabled() {
        return Messages.settings.getBoolean("uml.class.taggedvalue.visibility");
    }
}
