package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * The presentations of a dependency on its diagram.
 */
public final class DependencyPresentationUtil {

    private DependencyPresentationUtil() {
    }

    /**
     * The dependency presentations on the diagram of the given one that show the same
     * dependency, the given one among them.
     */
    public static List<DependencyPresentation> getDependencyPresentations(DependencyPresentation presentation) {
        List<DependencyPresentation> result = new ArrayList<DependencyPresentation>();
        UMLDiagram diagram = presentation.getDiagram();
        if (diagram == null || presentation.getModel() == null) {
            result.add(presentation);
            return result;
        }
        for (Presentation p : diagram.getPresentations()) {
            if (p instanceof DependencyPresentation && p.getModel() == presentation.getModel()) {
                result.add((DependencyPresentation) p);
            }
        }
        if (!result.contains(presentation)) {
            result.add(presentation);
        }
        return result;
    }
}
