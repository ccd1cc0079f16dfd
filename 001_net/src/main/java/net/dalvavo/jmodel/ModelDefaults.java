package net.dalvavo.jmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import net.dalvavo.golf.model.ModelOptions;

/**
 * Default values of the model settings, read from model-defaults.properties beside this type.
 */
public final class ModelDefaults {

    private static final Properties VALUES = new Properties();

    private static ModelOptions options;

    private static boolean loaded;

    private ModelDefaults() {
    }

    /**
     * Reads the defaults again for the model options the application runs with.
     */
    public static synchronized void apply(ModelOptions modelOptions) {
        options = modelOptions;
        load();
    }

    /**
     * A setting's value: the system property of that name, else its default, else null.
     */
    static synchronized String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        if (!loaded) {
            load();
        }
        return VALUES.getProperty(key);
    }

    private static void load() {
        VALUES.clear();
        try (InputStream in = ModelDefaults.class.getResourceAsStream("model-defaults.properties")) {
            if (in != null) {
                VALUES.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded = true;
    }
}
