package app.ui.property;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.uml2.uml.Namespace;

/**
 * What the commands ask of a diagram: whether it may be changed, whether it holds topics, and
 * where a new element goes.
 */
public final class DiagramSupport {

    private DiagramSupport() {
    }

    /** Whether the diagram may be changed: its resource is not read-only. */
    public static boolean isEditable(Diagram diagram) {
        return diagram != null && !ModelUtil.isReadOnly(diagram);
    }

    /** Whether topics can be placed on the diagram: it is a mind map. */
    public static boolean supportsTopics(Diagram diagram) {
        return diagram instanceof MMDiagram;
    }

    /**
     * Makes the element an owned element of parent, or of the diagram itself when parent is
     * null; an element already there stays where it is.
     */
    public static void addToDiagram(Diagram diagram, DiagramElement element, DiagramElement parent) {
        List<DiagramElement> owned = parent != null ? parent.getOwnedObjects() : diagram.getOwnedElements();
        if (!owned.contains(element)) {
            owned.add(element);
        }
    }

    /**
     * Readies a diagram just added to the model: a UML diagram that names no namespace yet
     * belongs to the namespace that contains it.
     */
    public static void prepare(Diagram diagram) {
        if (diagram instanceof UMLDiagram) {
            UMLDiagram umlDiagram = (UMLDiagram) diagram;
            if (umlDiagram.getOwnerElement() == null && umlDiagram.eContainer() instanceof Namespace) {
                umlDiagram.setOwnerNamespace((Namespace) umlDiagram.eContainer());
            }
        }
    }
}
