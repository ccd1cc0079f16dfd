package app;

/**
 * Settings read by key, such as the user's settings of the program.
 */
public interface Config {

    /** The value of the key, or null when it has none. */
    String getString(String key);
}
