package app.menu.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;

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
}
