package app.menu.handlers;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The texts a difference report shows for compared elements and changed values.
 */
public final class DiffLabels {

    private DiffLabels() {
    }

    /** The qualified name of a named element, else its class name; empty for none. */
    public static String getLabel(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof NamedElement) {
            NamedElement named = (NamedElement) element;
            if (named.getQualifiedName() != null) {
                return named.getQualifiedName();
            }
            if (named.getName() != null) {
                return named.getName();
            }
        }
        if (element instanceof EObject) {
            return ((EObject) element).eClass().getName();
        }
        return String.valueOf(element);
    }

    /** The value the difference changes: the attribute value or the referenced element. */
    public static String getValueLabel(Diff diff) {
        if (diff instanceof AttributeChange) {
            return getLabel(((AttributeChange) diff).getValue());
        }
        if (diff instanceof ReferenceChange) {
            return getLabel(((ReferenceChange) diff).getValue());
        }
        return "";
    }
}
