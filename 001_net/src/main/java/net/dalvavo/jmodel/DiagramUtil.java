package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Upkeep of diagrams.
 */
public final class DiagramUtil {

    private DiagramUtil() {
    }

    /**
     * Removes from the communication diagram the presentations whose model elements were deleted,
     * for example after its interaction's messages went away.
     */
    public static void refreshCommunication(UMLCommunicationDiagram diagram) {
        List<Presentation> orphans = new ArrayList<Presentation>();
        for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof Presentation) {
                EObject model = ((Presentation) next).getModel();
                if (model != null && (model.eIsProxy() || model.eResource() == null)) {
                    orphans.add((Presentation) next);
                    it.prune();
                }
            }
        }
        for (Presentation orphan : orphans) {
            EcoreUtil.remove(orphan);
        }
    }

    /** True when the diagram may not be changed. */
    public static boolean isReadOnly(net.dalvavo.dd.di.Diagram diagram) {
        return diagram != null && net.dalvavo.emf.common.ecore.EcoreIds.isReadOnly(diagram);
    }

    /**
     * The diagram the filter picks for the source: the source itself, else the diagram a diagram
     * view shows, else the diagram the source lies in (for a model object), the one its only
     * selected item is or lies in (for a view listing model elements, such as the project tree)
     * or whose view holds the source's component (for a widget or a component); null when there
     * is none.
     */
    public static <T> T findDiagram(Object source, java.util.function.Function<Object, T> filter) {
        if (source == null) {
            return null;
        }
        T found = filter.apply(source);
        if (found != null) {
            return found;
        }
        if (source instanceof net.dalvavo.jomt.jview.DiagramView) {
            return filter.apply(((net.dalvavo.jomt.jview.DiagramView) source).getDiagram());
        }
        if (source instanceof EObject) {
            for (EObject o = ((EObject) source).eContainer(); o != null; o = o.eContainer()) {
                found = filter.apply(o);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (source instanceof net.dalvavo.golf.widget.SearchResultView) {
            List<Object> items = ((net.dalvavo.golf.widget.SearchResultView) source).getSelection().getItems();
            found = items.size() == 1 ? findDiagram(items.get(0), filter) : null;
            if (found != null) {
                return found;
            }
        }
        java.awt.Component component = source instanceof net.dalvavo.golf.widget.Widget
                ? ((net.dalvavo.golf.widget.Widget) source).getComponent()
                : source instanceof java.awt.Component ? (java.awt.Component) source : null;
        for (java.awt.Component c = component; c != null; c = c.getParent()) {
            if (c instanceof net.dalvavo.jomt.jview.DiagramView) {
                return filter.apply(((net.dalvavo.jomt.jview.DiagramView) c).getDiagram());
            }
        }
        return null;
    }

    /** True when the diagram may not be edited. */
    public static boolean isLocked(net.dalvavo.dd.di.Diagram diagram) {
        return diagram instanceof UMLDiagram && !((UMLDiagram) diagram).isEditable();
    }

    /** True for no diagram or one without any element. */
    public static boolean isNullOrEmpty(net.dalvavo.dd.di.Diagram diagram) {
        return diagram == null || diagram.getOwnedElements().isEmpty();
    }

    /** Lays the messages of the communication diagram out again along their links. */
    public static void update(UMLCommunicationDiagram diagram) {
        for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof CommunicationMessagePresentation) {
                ((CommunicationMessagePresentation) object).updatePath();
            }
        }
    }
}
