package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

/**
 * Creates objects whose class is named by a setting, so the class can be replaced without
 * changing the code.
 */
public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    /**
     * Reads the class name from the settings under the key and creates an instance with its
     * public no-argument constructor.
     *
     * @throws IllegalStateException when the setting is missing or the class cannot be created
     */
    public static Object newInstance(String key) {
        String className = Messages.settings.getString(key);
        if (className == null || className.trim().isEmpty()) {
            throw new IllegalStateException("no class is set for " + key);
        }
        try {
            Class<?> type = Class.forName(className.trim(), true, ClassLoaderUtil.class.getClassLoader());
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className + " for " + key, e);
        }
    }
}
