package common;

/**
 * Texts or values looked up by key.
 */
public interface MessageBundle {

    /**
     * @param key the key
     * @return the text stored under the key
     */
    String getString(String key);
}
