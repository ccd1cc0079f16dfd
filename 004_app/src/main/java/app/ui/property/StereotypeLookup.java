package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The tagged values of elements: the attributes of the stereotypes applied to them.
 */
public final class StereotypeLookup {

    private StereotypeLookup() {
    }

    /**
     * An attribute of a stereotype, whose value an element the stereotype is applied to holds.
     */
    public interface Target {

        Stereotype getStereotype();

        Property getProperty();
    }

    /**
     * A tagged value of an element: an attribute of one of the stereotypes applied to it.
     */
    public static class TaggedValue implements Target {

        private final Stereotype stereotype;

        private final Property property;

        public TaggedValue(Stereotype stereotype, Property property) {
            this.stereotype = stereotype;
            this.property = property;
        }

        @Override
        public Stereotype getStereotype() {
            return stereotype;
        }

        @Override
        public Property getProperty() {
            return property;
        }
    }

    /**
     * The tagged values of the element: for each stereotype applied to it, in order, each of its
     * attributes (inherited ones too) but the ends of its extensions ("base_...").
     */
    public static List<TaggedValue> getTaggedValues(Element element) {
        List<TaggedValue> values = new ArrayList<TaggedValue>();
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            for (Property attribute : stereotype.getAllAttributes()) {
                if (attribute.getAssociation() instanceof Extension) {
                    continue;
                }
                values.add(new TaggedValue(stereotype, attribute));
            }
        }
        return values;
    }

    /**
     * The text a tagged value shows: the name of a named element (such as an enumeration
     * literal), the texts of the values of a list joined by ", ", the empty text for no value.
     */
    public static String toDisplayString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof EnumerationLiteral || value instanceof NamedElement) {
            String name = ((NamedElement) value).getName();
            return name == null ? "" : name;
        }
        if (value instanceof Collection) {
            StringBuilder text = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(toDisplayString(item));
            }
            return text.toString();
        }
        return String.valueOf(value);
    }
}
