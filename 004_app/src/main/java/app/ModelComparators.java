package app;

import java.text.Collator;
import java.util.Comparator;
import java.util.Objects;

import org.eclipse.uml2.uml.NamedElement;

import net.dalvavo.dd.di.Diagram;

/**
 * Orders of model elements of one kind, for lists of them.
 */
public final class ModelComparators {

    private static final Collator COLLATOR = Collator.getInstance();

    private ModelComparators() {
    }

    /**
     * The order for elements of the kind of the given one: named elements by name, then by
     * qualified name; diagrams by name. Null for any other kind.
     */
    public static Comparator<?> getComparator(Object element) {
        if (element instanceof NamedElement) {
            Comparator<NamedElement> byName = Comparator.comparing(e -> Objects.toString(e.getName(), ""), COLLATOR);
            return byName.thenComparing(e -> Objects.toString(e.getQualifiedName(), ""), COLLATOR);
        }
        if (element instanceof Diagram) {
            return Comparator.<Diagram, String>comparing(d -> Objects.toString(d.getName(), ""), COLLATOR);
        }
        return null;
    }
}
