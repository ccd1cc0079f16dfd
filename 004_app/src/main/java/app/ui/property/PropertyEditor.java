package app.ui.property;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JPanel;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * The editor of one property of a model object, shown as a panel. The value is read and written
 * through the item property descriptor of the property.
 */
public abstract class PropertyEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The object whose property is edited. */
    protected final Object editedObject;

    /** The descriptor of the edited property. */
    protected final IItemPropertyDescriptor propertyDescriptor;

    protected PropertyEditor(Object editedObject, IItemPropertyDescriptor propertyDescriptor) {
        super(new BorderLayout());
        this.editedObject = editedObject;
        this.propertyDescriptor = Objects.requireNonNull(propertyDescriptor, "propertyDescriptor");
    }

    /**
     * The current value of the property, unwrapped from the descriptor's value wrapper.
     */
    protected Object getPropertyValue() {
        Object value = propertyDescriptor.getPropertyValue(editedObject);
        if (value instanceof org.eclipse.emf.edit.provider.ItemPropertyDescriptor.PropertyValueWrapper) {
            value = ((org.eclipse.emf.edit.provider.ItemPropertyDescriptor.PropertyValueWrapper) value)
                    .getEditableValue(editedObject);
        }
        return value;
    }

    /**
     * Sets the property to the value, unless it already has it or cannot be set.
     */
    protected void setPropertyValue(Object value) {
        if (propertyDescriptor.canSetProperty(editedObject) && !Objects.equals(getPropertyValue(), value)) {
            propertyDescriptor.setPropertyValue(editedObject, value);
        }
    }
}
