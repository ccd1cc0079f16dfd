package net.dalvavo.jmodel;

import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The names hyperlinks are shown under.
 */
public final class HyperlinkNames {
    private HyperlinkNames() {
    }

    /**
     * The name of the model element the link points to; null for a link to a file or an address,
     * or to an element without a name.
     */
    public static String getDisplayName(Hyperlink hyperlink) {
        EObject linked = hyperlink.getLinkedObject();
        if (linked == null) {
            return null;
        }
        EStructuralFeature name = linked.eClass().getEStructuralFeature("name");
        Object value = name == null ? null : linked.eGet(name);
        return value != null ? value.toString() : null;
    }
}
