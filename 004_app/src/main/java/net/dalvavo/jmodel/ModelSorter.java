package net.dalvavo.jmodel;

import java.util.Comparator;
import java.util.List;

import org.eclipse.uml2.uml.NamedElement;

/**
 * Sorts model elements the way lists show them: by name, ignoring case; elements without a name
 * come last.
 */
public final class ModelSorter {
    private static final Comparator<NamedElement> BY_NAME = Comparator.comparing(NamedElement::getName,
            Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));

    private ModelSorter() {
    }

    public static <T extends NamedElement> void sort(List<T> elements) {
        elements.sort(BY_NAME);
    }
}
