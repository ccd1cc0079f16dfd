package common;

import java.util.LinkedList;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The names under which model elements are shown and looked up.
 */
public final class ElementNames {

    private ElementNames() {
    }

    /**
     * The name of the element; null when it has none.
     */
    public static String nameOf(NamedElement element) {
        return element == null ? null : element.getName();
    }

    /**
     * The path of the element below the model root: the names of its owners and its own, joined
     * by "::", e.g. "a::b" for package b inside package a. Empty for the root itself.
     */
    public static String getPathName(NamedElement element) {
        LinkedList<String> names = new LinkedList<String>();
        for (Element current = element; current != null && current.getOwner() != null; current = current.getOwner()) {
            if (current instanceof NamedElement) {
                String name = ((NamedElement) current).getName();
                names.addFirst(name != null ? name : "");
            }
        }
        return String.join("::", names);
    }
}
