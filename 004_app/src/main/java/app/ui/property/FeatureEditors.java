package app.ui.property;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

import app.ComponentHolder;

/**
 * Editors a property panel registers for features of its own, in place of those of the shared
 * registry (see {@link AdapterRegistry}).
 */
public final class FeatureEditors {

    private FeatureEditors() {
    }

    /**
     * The editors one panel registered, by feature.
     */
    public static final class Registry {

        private final Map<EStructuralFeature, ValueAdapterFactory> editors = new HashMap<EStructuralFeature, ValueAdapterFactory>();

        public Map<EStructuralFeature, ValueAdapterFactory> getEditorMap() {
            return editors;
        }

        /** The editor registered for the feature, else that of the shared registry. */
        ValueAdapterFactory getFactory(EStructuralFeature feature) {
            ValueAdapterFactory factory = editors.get(feature);
            return factory != null ? factory : AdapterRegistry.getFactory(feature);
        }
    }

    /**
     * An editor that shows the namespace holding the element, by its qualified name; it cannot
     * be changed there (the element is moved in the structure tree).
     */
    public static class Entry implements ValueAdapterFactory {

        public Entry(EditorTypes type) {
        }

        @Override
        public ComponentHolder createHolder(EObject target, EStructuralFeature feature) {
            Namespace namespace = target instanceof NamedElement ? ((NamedElement) target).getNamespace() : null;
            String name = namespace == null ? null : namespace.getQualifiedName();
            JTextField field = new JTextField(name == null ? "" : name);
            field.setEditable(false);
            return new ValueAdapterFactory.Holder(field, feature);
        }
    }

    /** As Entry, under the kind the namespace panels name. */
    public static class Descriptor extends Entry {

        public Descriptor(EditorKinds kind) {
            super(EditorTypes.NAMESPACE_EDITOR);
        }
    }
}
