package app.ui.property;

import java.util.Objects;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * A type as the property views list it (in combo boxes and table cells): the type, and the element
 * the type is given for. It shows the type's name, and two wrappers are equal when they wrap the
 * same type.
 */
public class TypeWrapper {

    private final Element type;

    private final Object owner;

    public TypeWrapper(Element type) {
        this(type, null);
    }

    /**
     * @param type the type (or typed element) shown
     * @param owner the element the type is given for, or null
     */
    public TypeWrapper(Element type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    /**
     * The wrapped type (or typed element), as the kind of element the caller reads it as.
     */
    @SuppressWarnings("unchecked")
    public <T extends Element> T getType() {
        return (T) type;
    }

    /** The wrapped value, the type. */
    public Object getWrappedValue() {
        return type;
    }

    /** The element the type is given for, or null. */
    public Object getOwner() {
        return owner;
    }

    /** A type name as typed, without the white space in it ("int [ ]" gives "int[]"). */
    public static String normalize(String typeName) {
        return typeName == null ? null : typeName.replaceAll("\\s+", "");
    }

    /** A name part as typed, trimmed; null stays null. */
    public static String toTypeName(String name) {
        return name == null ? null : name.trim();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeWrapper && Objects.equals(((TypeWrapper) other).type, type);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type);
    }

    @Override
    public String toString() {
        if (type instanceof NamedElement) {
            String name = ((NamedElement) type).getName();
            return name == null ? "" : name;
        }
        return type == null ? "" : type.toString();
    }
}
