package app.menu.handlers;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;

/**
 * A table cell that holds a type and shows it by a given text, or by the type's name when no
 * text is given.
 */
public class TypedValue {
    private final Type type;
    private final String text;

    public TypedValue(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        if (text != null) {
            return text;
        }
        if (type instanceof NamedElement && ((NamedElement) type).getName() != null) {
            return ((NamedElement) type).getName();
        }
        return "";
    }
}
