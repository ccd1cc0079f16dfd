package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Queries on the elements a tree of the program shows under a model element.
 */
public final class ElementQueries {

    private ElementQueries() {
    }

    /**
     * The elements of the type under the owner in the tree with the given id: the owner's own
     * contents, then the elements (such as diagrams) that name it as their owner. The domain
     * and tree id name where the elements are shown; every tree lists an element under its
     * owner in the same way.
     */
    public static <T> List<T> queryElements(EditingDomain domain, String treeId, EObject owner, Class<T> type) {
        List<T> result = new ArrayList<T>();
        if (owner == null) {
            return result;
        }
        for (EObject child : owner.eContents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        for (T referrer : ModelQuery.instance.findReferencing(owner, type)) {
            if (!result.contains(referrer) && ((EObject) referrer).eContainer() != owner) {
                result.add(referrer);
            }
        }
        return result;
    }
}
