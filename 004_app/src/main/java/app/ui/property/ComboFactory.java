package app.ui.property;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Makes combo-box editors for single-valued properties that have a choice of values. Among the
 * factories that apply to a property, the one with the highest priority is used.
 */
public abstract class ComboFactory {

    /** True when the property is single-valued and has a choice of values. */
    public boolean isApplicable(Object object, IItemPropertyDescriptor descriptor) {
        return !descriptor.isMany(object) && descriptor.getChoiceOfValues(object) != null;
    }

    public int getPriority() {
        return 0;
    }

    /** True when a value may be typed into the combo box: the property can be set. */
    public boolean isEditable(Object object, IItemPropertyDescriptor descriptor) {
        return descriptor.canSetProperty(object);
    }

    public abstract PropertyEditor createEditor(Object object, IItemPropertyDescriptor descriptor);
}
