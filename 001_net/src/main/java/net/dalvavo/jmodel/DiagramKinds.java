package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.matrix.UMatrixDiagram;
import net.dalvavo.notation.TableView;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * Tells the kinds of diagrams apart: UML diagrams, mind maps, tables, matrices and traceability
 * maps (diagrams of no UML kind whose shapes show UML model elements, to trace how they relate).
 */
public final class DiagramKinds {

    private DiagramKinds() {
    }

    /**
     * The kind of the diagram as the diagram lists show it: "Class", "Sequence", "MindMap" and so
     * on; the empty string for null.
     */
    public static String getKind(Diagram diagram) {
        if (diagram == null) {
            return "";
        }
        if (diagram instanceof UMatrixDiagram) {
            return "Matrix";
        }
        if (diagram instanceof UMLClassDiagram) {
            return "Class";
        }
        if (diagram instanceof UMLObjectDiagram) {
            return "Object";
        }
        if (diagram instanceof UMLUseCaseDiagram) {
            return "UseCase";
        }
        if (diagram instanceof UMLActivityDiagram) {
            return "Activity";
        }
        if (diagram instanceof UMLStateChartDiagram) {
            return "StateMachine";
        }
        if (diagram instanceof UMLSequenceDiagram) {
            return "Sequence";
        }
        if (diagram instanceof UMLCommunicationDiagram) {
            return "Communication";
        }
        if (diagram instanceof UMLCompositeStructureDiagram) {
            return "CompositeStructure";
        }
        if (diagram instanceof MMDiagram) {
            return "MindMap";
        }
        if (diagram instanceof TableView) {
            return "Table";
        }
        if (isTraceabilityDiagram(diagram)) {
            return "Traceability";
        }
        return diagram.eClass().getName();
    }

    /**
     * True for a diagram of no UML kind, neither a mind map nor a table, that shows UML model
     * elements.
     */
    public static boolean isTraceabilityDiagram(Diagram diagram) {
        if (diagram == null || diagram instanceof UMLDiagram || diagram instanceof MMDiagram
                || diagram instanceof TableView) {
            return false;
        }
        if (diagram.getRootElement() instanceof Element) {
            return true;
        }
        for (DiagramElement element : diagram.getDiagramElements()) {
            for (EObject model : element.getModelElements()) {
                if (model instanceof Element) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for a diagram of a kind this program cannot edit: none of the UML kinds, a mind map,
     * a table or a traceability map.
     */
    public static boolean isUnsupported(Diagram diagram) {
        if (diagram == null) {
            return false;
        }
        return !(diagram instanceof UMLDiagram || diagram instanceof MMDiagram || diagram instanceof TableView
                || isTraceabilityDiagram(diagram));
    }
}
