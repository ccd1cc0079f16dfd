package app.ui;

/**
 * Gives the property source of an object.
 */
public interface PropertySourceProvider {

    /**
     * The property source of the object, or null when it has no editable properties.
     */
    PropertySource getPropertySource(Object object);
}
