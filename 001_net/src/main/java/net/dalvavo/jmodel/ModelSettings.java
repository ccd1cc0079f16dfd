package net.dalvavo.jmodel;

/**
 * Settings of the model layer: how diagrams are drawn (shadows, anti-aliasing). Values come from
 * the model defaults; a system property of the same name overrides a default.
 */
public interface ModelSettings {

    /**
     * The value of a boolean setting; false for settings that are not defined.
     */
    static boolean getBoolean(String key) {
        return Boolean.parseBoolean(ModelDefaults.get(key));
    }

    /** Set once an object (not a lifeline) presentation was made in this run. */
    java.util.concurrent.atomic.AtomicBoolean OBJECT_CREATED = new java.util.concurrent.atomic.AtomicBoolean();

    /** Records whether an object presentation was made. */
    static void setObjectCreated(boolean created) {
        OBJECT_CREATED.set(created);
    }

    /** The same as setObjectCreated. */
    static void setEnabled(boolean created) {
        setObjectCreated(created);
    }
}
