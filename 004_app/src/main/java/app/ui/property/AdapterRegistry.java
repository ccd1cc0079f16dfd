package app.ui.property;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The shared map from a feature to the factory that builds its editor in the property panels.
 * Features not in the map get the default editor of their kind.
 */
public final class AdapterRegistry {

    private static final Map<EStructuralFeature, ValueAdapterFactory> MAP = new HashMap<EStructuralFeature, ValueAdapterFactory>();

    private AdapterRegistry() {
    }

    public static Map<EStructuralFeature, ValueAdapterFactory> getMap() {
        return MAP;
    }

    /** The registered factory of feature, else the default one for its kind. */
    static ValueAdapterFactory getFactory(EStructuralFeature feature) {
        ValueAdapterFactory factory = MAP.get(feature);
        if (factory != null) {
            return factory;
        }
        if (feature instanceof org.eclipse.emf.ecore.EReference) {
            return new ReferenceAdapterFactory.Impl(AdapterDefaults.DEFAULT);
        }
        return new ValueAdapterFactory.Impl();
    }
}
