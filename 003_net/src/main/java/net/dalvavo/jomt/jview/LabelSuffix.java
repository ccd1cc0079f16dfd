package net.dalvavo.jomt.jview;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

import net.dalvavo.jmodel.UMLDiagram;

/**
 * The text shown after the label of an element in lists, to tell elements of the same name
 * apart: the qualified name of the namespace the element (or diagram) belongs to.
 */
public final class LabelSuffix {

    private LabelSuffix() {
    }

    /** The suffix of the object; "" when it belongs to no named namespace. */
    public static String suffix(Object object) {
        if (object instanceof UMLDiagram) {
            return PackageNames.getNamespace((UMLDiagram) object);
        }
        if (object instanceof NamedElement) {
            Namespace namespace = ((NamedElement) object).getNamespace();
            if (namespace != null) {
                String name = namespace.getQualifiedName();
                return name != null ? name : "";
            }
        }
        return "";
    }
}
