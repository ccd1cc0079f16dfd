package app.ui.property;

import org.eclipse.uml2.uml.NamedElement;

/**
 * The names of elements as the type choosers show them.
 */
public final class NameFormatter {

    private NameFormatter() {
    }

    /** The name of the element; the empty text when it has none. */
    public static String displayName(NamedElement element) {
        String name = element.getName();
        return name == null ? "" : name;
    }
}
