package app.ui;

/**
 * The resources that declare the actions of an editor: texts by key, and lists of keys.
 */
public interface ActionResources {

    /**
     * The text of the key, or null when there is none.
     */
    String getString(String key);

    /**
     * The keys listed under the key, in order; empty when there are none.
     */
    String[] getKeys(String key);
}
