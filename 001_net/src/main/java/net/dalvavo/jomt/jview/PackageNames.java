package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Package;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * Qualified names of packages and namespaces as the user sees them, with "::" between the names.
 */
public final class PackageNames {

    private PackageNames() {
    }

    /**
     * The qualified name of the element; its own name when it has no qualified name (an element
     * of an unnamed owner), "" for no element.
     */
    public static String getFullName(NamedElement element) {
        if (element == null) {
            return "";
        }
        String qualifiedName = element.getQualifiedName();
        if (qualifiedName != null) {
            return qualifiedName;
        }
        return element.getName() != null ? element.getName() : "";
    }

    /** The qualified name of the namespace. */
    public static String nameOf(Namespace namespace) {
        return getFullName(namespace);
    }

    /**
     * The qualified name of the package that owns the element; null when the element is not a
     * model element or is owned by no package.
     */
    public static String getPackageName(Object element) {
        if (!(element instanceof Element)) {
            return null;
        }
        Element owner = ((Element) element).getOwner();
        if (owner == null) {
            return null;
        }
        Package nearest = owner.getNearestPackage();
        return nearest != null ? getFullName(nearest) : null;
    }

    /**
     * The qualified name of the namespace the diagram belongs to; "" when its owner is no named
     * element.
     */
    public static String getNamespace(Diagram diagram) {
        EObject owner = diagram instanceof UMLDiagram ? ((UMLDiagram) diagram).getOwnerElement()
                : diagram.eContainer();
        if (owner instanceof NamedElement) {
            return getFullName((NamedElement) owner);
        }
        return "";
    }
}
