package app;

import java.util.Objects;
import java.util.function.Function;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.uml2.uml.NamedElement;

/**
 * Labels that name the parent of an object: the object given is the parent.
 */
public final class ParentLabels {

    /**
     * The name of a named element or diagram, else the object as text; "" for null.
     */
    public static final Function<Object, String> PARENT = object -> {
        if (object instanceof NamedElement) {
            return Objects.toString(((NamedElement) object).getName(), "");
        }
        if (object instanceof Diagram) {
            return Objects.toString(((Diagram) object).getName(), "");
        }
        return object == null ? "" : String.valueOf(object);
    };

    private ParentLabels() {
    }
}
