package app.menu.handlers;

import java.util.LinkedList;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.emf.common.ecore.EcoreIds;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Facts about diagrams and where they stand in the model.
 */
public class DiagramChecks {

    /**
     * The path of the namespaces that hold the diagram, below the model root, joined by "::",
     * e.g. "a::b" for a diagram of package b inside package a. Empty for a diagram of the root.
     */
    public static String getFolderPath(Diagram diagram) {
        EObject owner = null;
        for (EObject model : diagram.getModelElements()) {
            if (model instanceof Element) {
                owner = model;
                break;
            }
        }
        if (owner == null) {
            owner = diagram.eContainer();
        }
        LinkedList<String> names = new LinkedList<>();
        EObject current = owner;
        while (current != null && ElementUtil.getOwner(current) != null) {
            if (current instanceof NamedElement) {
                String name = ((NamedElement) current).getName();
                names.addFirst(name != null ? name : "");
            }
            current = ElementUtil.getOwner(current);
        }
        return String.join("::", names);
    }

    /**
     * True when the model element the diagram belongs to may not be changed, so that nothing may
     * be added to the diagram even where the diagram itself could be.
     */
    public static boolean isRestricted(Diagram diagram) {
        if (diagram == null) {
            return false;
        }
        for (EObject model : diagram.getModelElements()) {
            if (model instanceof Element) {
                return EcoreIds.isReadOnly(model);
            }
        }
        EObject owner = diagram.eContainer();
        return owner != null && EcoreIds.isReadOnly(owner);
    }

    /** The frame drawn around the diagram, or null when it has none. */
    public static FramePresentation getFrame(Diagram diagram) {
        if (diagram == null) {
            return null;
        }
        for (DiagramElement element : ElementModelUtil.getElements(diagram)) {
            if (element instanceof FramePresentation) {
                return (FramePresentation) element;
            }
        }
        return null;
    }

    /**
     * Whether a click on the diagram selects the item under it alone, without the hit priorities
     * of UML diagrams: so on mind maps, whose topics do not overlap.
     */
    public static boolean isSimpleSelection(Diagram diagram) {
        return diagram instanceof MMDiagram;
    }
}
