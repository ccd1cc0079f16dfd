package app.ui;

import java.util.Objects;

import org.eclipse.emf.ecore.ENamedElement;

/**
 * Finds the descriptor of a property in a property source.
 */
public final class PropertyDescriptorFinder {

    private PropertyDescriptorFinder() {
    }

    /**
     * The descriptor whose id is the feature, or whose id is a named model element (such as an
     * EMF feature) of the name given as feature. Null when the source has no such property.
     */
    public static PropertyDescriptor findDescriptor(PropertySource propertySource, Object feature) {
        if (propertySource == null || feature == null) {
            return null;
        }
        for (PropertyDescriptor descriptor : propertySource.getPropertyDescriptors()) {
            Object id = descriptor.getId();
            if (Objects.equals(id, feature)) {
                return descriptor;
            }
        }
        if (feature instanceof String) {
            for (PropertyDescriptor descriptor : propertySource.getPropertyDescriptors()) {
                Object id = descriptor.getId();
                if (id instanceof ENamedElement && feature.equals(((ENamedElement) id).getName())) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    /**
     * The same as {@link #findDescriptor(PropertySource, Object)}.
     */
    public static PropertyDescriptor find(PropertySource propertySource, Object featureId) {
        return findDescriptor(propertySource, featureId);
    }
}
