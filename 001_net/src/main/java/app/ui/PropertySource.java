package app.ui;

import java.util.List;

/**
 * The editable properties of one object, each described by a {@link PropertyDescriptor} and
 * reached by the descriptor's id.
 */
public interface PropertySource {

    /**
     * The descriptors of the properties of the object.
     */
    List<PropertyDescriptor> getPropertyDescriptors();

    /**
     * The value that stands for the object when it is itself the value being edited.
     */
    Object getEditableValue();

    /**
     * The object whose properties are edited.
     */
    Object getEditorValue();

    Object getPropertyValue(Object id);

    void setPropertyValue(Object id, Object value);

    /**
     * Sets the property back to its default value.
     */
    void resetPropertyValue(Object id);

    /**
     * The key that names the object among its kind (such as the name of a style): the text of its
     * editable value.
     */
    default String getKey() {
        Object value = getEditableValue();
        return value == null ? null : value.toString();
    }

    /**
     * The value of the property with the key as text, or null when it has none.
     */
    default String getProperty(String key) {
        Object value = getPropertyValue(key);
        return value == null ? null : value.toString();
    }
}
