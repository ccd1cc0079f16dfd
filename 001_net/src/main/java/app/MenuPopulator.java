package app;

import java.util.List;

import javax.swing.JMenuItem;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.ProjectElements;

/**
 * Fills the "search all related diagrams" menus: one item for each diagram, running
 * "OpenModelFromPrj%" with the URI of what to show.
 */
public final class MenuPopulator {

    private static final String COMMAND = "OpenModelFromPrj%";

    private MenuPopulator() {
    }

    /**
     * Adds an item for each diagram of the element's resource set that shows the element.
     */
    public static void populate(EObject element, JMenuItem item) {
        Resource resource = element.eResource();
        if (resource == null || resource.getResourceSet() == null) {
            return;
        }
        for (Diagram diagram : ProjectElements.findAll(resource.getResourceSet(), Diagram.class)) {
            DiagramElement shown = findShowing(diagram.getOwnedElements(), element);
            if (shown != null) {
                item.add(MenuItemFactory.create(labelOf(diagram), COMMAND + EcoreUtil.getURI(shown), null));
            }
        }
    }

    /**
     * Adds an item for the diagram itself.
     */
    public static void populateDiagram(UMLDiagram diagram, JMenuItem item) {
        item.add(MenuItemFactory.create(labelOf(diagram), COMMAND + EcoreUtil.getURI(diagram), null));
    }

    private static DiagramElement findShowing(List<DiagramElement> elements, EObject element) {
        for (DiagramElement de : elements) {
            if (de.getModelElements().contains(element)) {
                return de;
            }
            DiagramElement nested = findShowing(de.getOwnedObjects(), element);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    private static String labelOf(Diagram diagram) {
        return diagram.getName() == null ? "" : diagram.getName();
    }
}
