package app;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills the message fields of a class from a message bundle: each public static String field gets
 * the text of the key named like it.
 */
public final class MessageInitializer {

    private static final Logger logger = LoggerFactory.getLogger(MessageInitializer.class);

    private MessageInitializer() {
    }

    /**
     * Fills the fields of the class from the bundle of the base name, read with the class's loader.
     * A field whose key the bundle lacks, or every field when there is no bundle, gets its own
     * name, so the missing text shows where it is used.
     *
     * @param owner the name of the part of the program the messages belong to, for the log
     */
    public static void initializeMessages(String bundleName, Class<?> clazz, String owner) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), clazz.getClassLoader());
        } catch (MissingResourceException e) {
            logger.warn("No messages {} for {}", bundleName, owner);
            bundle = null;
        }
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || Modifier.isFinal(modifiers)
                    || field.getType() != String.class) {
                continue;
            }
            String key = field.getName();
            String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
            try {
                field.set(null, text);
            } catch (IllegalAccessException e) {
                logger.warn("Cannot set message {} of {}", key, clazz.getName(), e);
            }
        }
    }
}
