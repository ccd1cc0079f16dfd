package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.widget.SelectionModel;

import org.eclipse.emf.ecore.EObject;

/**
 * The model elements whose qualified names can be copied.
 */
public final class QualifiedNames {

    private QualifiedNames() {
    }

    /** The model elements among the selection. */
    public static List<EObject> selectedObjects(SelectionModel selection) {
        List<EObject> objects = new ArrayList<EObject>();
        for (Object o : selection.getSelection()) {
            if (o instanceof EObject) {
                objects.add((EObject) o);
            }
        }
        return objects;
    }

    /** Whether the element lies inside another, so a qualified name can be made for it. */
    public static boolean hasParent(EObject element) {
        return element != null && element.eContainer() != null;
    }
}
