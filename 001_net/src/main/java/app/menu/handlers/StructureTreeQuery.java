package app.menu.handlers;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Queries over the structure tree of a model: the objects of the editing domain's resources.
 */
public final class StructureTreeQuery {

    private StructureTreeQuery() {
    }

    /**
     * The objects of the type that hold a diagram element showing the model element, each once,
     * in the order the resources hold them. The tree id names the tree queried; the structure
     * tree covers all resources of the domain.
     */
    public static <T> Iterable<T> findAll(EditingDomain domain, String treeId, EObject modelElement, Class<T> type) {
        Set<T> found = new LinkedHashSet<>();
        if (domain == null || modelElement == null) {
            return found;
        }
        for (Iterator<Notifier> i = domain.getResourceSet().getAllContents(); i.hasNext();) {
            Notifier next = i.next();
            if (next instanceof DiagramElement && ((DiagramElement) next).getModelElements().contains(modelElement)) {
                T holder = holderOf((EObject) next, type);
                if (holder != null) {
                    found.add(holder);
                }
            }
        }
        return found;
    }

    /**
     * The entry of the tree for the model element: the element itself when it lies in a resource
     * of the domain, else null.
     */
    public static Object lookup(EditingDomain domain, String treeId, EObject modelElement) {
        if (domain == null || modelElement == null || modelElement.eResource() == null) {
            return null;
        }
        return domain.getResourceSet().getResources().contains(modelElement.eResource()) ? modelElement : null;
    }

    /** The object itself or its nearest container of the type, or null. */
    private static <T> T holderOf(EObject object, Class<T> type) {
        for (EObject o = object; o != null; o = o.eContainer()) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }
}
