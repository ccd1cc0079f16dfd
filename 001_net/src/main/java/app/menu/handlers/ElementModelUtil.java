package app.menu.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;

import org.eclipse.emf.ecore.EObject;

/**
 * Walks the contents of diagrams.
 */
public class ElementModelUtil {

    /**
     * Every diagram element the diagram contains, at any depth, in document order.
     */
    public static List<DiagramElement> getElements(EObject diagram) {
        List<DiagramElement> elements = new ArrayList<>();
        if (diagram == null) {
            return elements;
        }
        for (Iterator<EObject> i = diagram.eAllContents(); i.hasNext();) {
            EObject object = i.next();
            if (object instanceof DiagramElement) {
                elements.add((DiagramElement) object);
            }
        }
        return elements;
    }

    /** The model element the diagram element shows, or null when it shows none. */
    public static EObject modelOf(DiagramElement element) {
        return element == null ? null : element.getReferencedElement();
    }

    public static boolean hasModel(DiagramElement element) {
        return modelOf(element) != null;
    }

    /** The model element the diagram element shows, else the diagram element itself. */
    public static EObject getModelObject(DiagramElement element) {
        EObject model = modelOf(element);
        return model != null ? model : element;
    }

    /** The relation presentations attached to the presentation. */
    public static List<BinaryRelationPresentation> getItems(JomtPresentation presentation) {
        return presentation.getRelations();
    }
}
