package app.menu.handlers;

import java.net.URL;

import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Reads common properties of model objects.
 */
public class PropertyReader {

    /**
     * The user's settings, read through the settings store in use at each call.
     */
    public static final CurrentSettings DEFAULT = new CurrentSettings();

    /**
     * Reads the settings store current at the time of the call ({@link Messages#settings}).
     */
    public static final class CurrentSettings {
        private CurrentSettings() {
        }

        /**
         * 0 when there is no value or it is not a whole number.
         */
        public int getInt(String key) {
            return Messages.settings.getInt(key);
        }
    }

    /**
     * The object's "name" attribute; empty when it has none or it is not set.
     */
    public static String getName(EObject object) {
        if (object == null) {
            return "";
        }
        EStructuralFeature feature = object.eClass().getEStructuralFeature("name");
        if (feature == null || feature.isMany()) {
            return "";
        }
        Object value = object.eGet(feature);
        return value instanceof String ? (String) value : "";
    }

    /** The same as {@link #getName(EObject)}. */
    public static String nameOf(EObject object) {
        return getName(object);
    }

    /**
     * The value of the element's single-valued feature of that name as text; "" when it has none.
     * A mind map topic's name is its text.
     */
    public static String getString(EObject object, String key) {
        if (object == null) {
            return "";
        }
        EStructuralFeature feature = object instanceof MMTopicShape && PropertyKeys.NAME.equals(key)
                ? MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT : object.eClass().getEStructuralFeature(key);
        if (feature == null || feature.isMany()) {
            return "";
        }
        Object value = object.eGet(feature);
        return value == null ? "" : value.toString();
    }

    /**
     * The URI of the element's icon, as its registered item label provider gives it; null when
     * there is none.
     */
    public static String getImage(EObject object) {
        Object provider = EcoreUtil.getRegisteredAdapter(object, IItemLabelProvider.class);
        if (!(provider instanceof IItemLabelProvider)) {
            return null;
        }
        Object image = ((IItemLabelProvider) provider).getImage(object);
        if (image instanceof URL || image instanceof URI || image instanceof String) {
            return image.toString();
        }
        return null;
    }

    /** The named property of the object as text; "" for an object that is no model element. */
    public static String getProperty(Object object, String key) {
        return object instanceof EObject ? getString((EObject) object, key) : "";
    }

    /**
     * The qualified name of the element: the names of its containers and its own, joined by "::";
     * the element's own qualified name for a named element that has one.
     */
    public static String getQualifiedText(EObject object) {
        if (object instanceof NamedElement && ((NamedElement) object).getQualifiedName() != null) {
            return ((NamedElement) object).getQualifiedName();
        }
        StringBuilder text = new StringBuilder(getName(object));
        for (EObject owner = object == null ? null : object.eContainer(); owner != null; owner = owner.eContainer()) {
            String name = getName(owner);
            if (!name.isEmpty()) {
                text.insert(0, name + "::");
            }
        }
        return text.toString();
    }

    /**
     * The kind of the object in words, from the name of its class: "Use Case" for a use case,
     * "Class Diagram" for a class diagram.
     */
    public static String getTypeText(EObject object) {
        if (object == null) {
            return "";
        }
        String name = object.eClass().getName();
        if (name.startsWith("UML") && name.length() > 3) {
            name = name.substring(3);
        }
        return name.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
    }

    /**
     * The name shown for the element: its name; for an instance, "name : Classifier" with the
     * names of its classifiers; "" for none.
     */
    public static String getDisplayName(EObject object) {
        String name = getName(object);
        if (object instanceof InstanceSpecification && !((InstanceSpecification) object).getClassifiers().isEmpty()) {
            StringBuilder text = new StringBuilder(name).append(" : ");
            boolean first = true;
            for (Classifier classifier : ((InstanceSpecification) object).getClassifiers()) {
                if (!first) {
                    text.append(", ");
                }
                text.append(classifier.getName() == null ? "" : classifier.getName());
                first = false;
            }
            return text.toString();
        }
        return name;
    }

    /** The name a link path is shown by: its last segment, without a trailing separator. */
    public static String toDisplayName(String path) {
        if (path == null) {
            return "";
        }
        String trimmed = path.replace('\\', '/');
        while (trimmed.endsWith("/") && trimmed.length() > 1) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }
}
