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
}
