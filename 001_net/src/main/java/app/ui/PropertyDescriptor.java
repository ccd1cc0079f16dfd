package app.ui;

/**
 * Describes one property of a {@link PropertySource}.
 */
public interface PropertyDescriptor {

    /**
     * The id under which the property source reads and writes the property: the feature of the
     * property or its name.
     */
    Object getId();

    /**
     * The editor that edits the value of the property.
     */
    EditorContent getCellEditor();
}
