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
     * The entry of the tree above the model element's: the element shown by the node its node
     * hangs under in the project view's structure tree; null when the tree does not show it or
     * shows it at the top.
     */
    public static Object lookup(EditingDomain domain, String treeId, EObject modelElement) {
        if (domain == null || modelElement == null || app.ui.property.AppContext.diagramView == null
                || app.ui.property.AppContext.diagramView.getProjectView() == null) {
            return null;
        }
        Object tree = app.ui.property.AppContext.diagramView.getProjectView().getStructureView().getCurrentView();
        javax.swing.tree.TreeNode node = tree instanceof net.dalvavo.jomt.jview.AbstractDiagramTreeModel
                ? ((net.dalvavo.jomt.jview.AbstractDiagramTreeModel) tree).getNode(modelElement) : null;
        Object parent = node == null || node.getParent() == null ? null
                : ((javax.swing.tree.DefaultMutableTreeNode) node.getParent()).getUserObject();
        return parent instanceof net.dalvavo.jmodel.FrameModel ? ((net.dalvavo.jmodel.FrameModel) parent).getElement() : null;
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
