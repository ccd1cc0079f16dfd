package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

import app.ui.CompartmentSpec;

import net.dalvavo.jmodel.PresentationModel;

/**
 * Stereotypes as diagrams show them: their labels, whether they are shown, and the compartments
 * with their attribute values.
 */
public final class StereotypeUtil {

    /** Settings key prefix under which a stereotype (by qualified name) is hidden. */
    static final String HIDDEN_PREFIX = "stereotype.hidden.";

    private StereotypeUtil() {
    }

    /** The qualified name of the stereotype a label shows, which keys its style; null for none. */
    public static String getStyleKey(PresentationModel labelModel) {
        if (labelModel == null) {
            return null;
        }
        Object shown = labelModel.getElement();
        if (!(shown instanceof Stereotype)) {
            shown = labelModel.getKey();
        }
        return shown instanceof Stereotype ? ((Stereotype) shown).getQualifiedName() : null;
    }

    /** False only when the settings hide the stereotype ("stereotype.hidden." + qualified name). */
    public static boolean isShown(Stereotype stereotype) {
        return stereotype != null
                && !AppSettings.settings.getBoolean(HIDDEN_PREFIX + stereotype.getQualifiedName());
    }

    /**
     * The names of the stereotypes applied to the element, in order; only those of the profile
     * when one is given.
     */
    public static List<String> getStereotypeNames(Element element, Profile profile) {
        List<String> names = new ArrayList<String>();
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            if (profile == null || stereotype.getProfile() == profile) {
                names.add(stereotype.getName());
            }
        }
        return names;
    }

    /** The attributes of the stereotype that hold values (not the ends of its extensions). */
    private static List<Property> valueAttributes(Stereotype stereotype) {
        List<Property> attributes = new ArrayList<Property>();
        for (Property attribute : stereotype.getAllAttributes()) {
            if (!(attribute.getAssociation() instanceof org.eclipse.uml2.uml.Extension)
                    && attribute.getName() != null && !attribute.getName().startsWith("base_")) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /**
     * The title of the compartment: the name of its stereotype when that is applied to the element
     * and has attributes; "" otherwise.
     */
    public static String getCompartmentName(Element element, CompartmentSpec.Entry compartment) {
        Stereotype stereotype = compartment.getStereotype();
        if (stereotype == null || !element.isStereotypeApplied(stereotype)
                || valueAttributes(stereotype).isEmpty()) {
            return "";
        }
        String name = stereotype.getName();
        return name == null ? "" : name;
    }

    /** The lines of the compartment: "attribute = value" for each attribute of its stereotype. */
    public static String getCompartmentLabel(Element element, CompartmentSpec.Entry compartment) {
        Stereotype stereotype = compartment.getStereotype();
        if (stereotype == null || !element.isStereotypeApplied(stereotype)) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Property attribute : valueAttributes(stereotype)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            Object value = element.getValue(stereotype, attribute.getName());
            text.append(attribute.getName()).append(" = ").append(value == null ? "" : value);
        }
        return text.toString();
    }
}
