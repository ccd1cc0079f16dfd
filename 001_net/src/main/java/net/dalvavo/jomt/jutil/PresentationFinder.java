package net.dalvavo.jomt.jutil;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * Finds the presentation of a diagram at a point (world coordinates) that elements can be placed
 * in: the front-most rectangle presentation containing the point that accepts them.
 */
public final class PresentationFinder {

    private PresentationFinder() {
    }

    /**
     * The rectangle presentation the elements (presentations or model elements) can be dropped
     * into at the point; null when there is none. The elements themselves are never the target.
     */
    public static RectPresentation findDropTarget(Diagram diagram, List<?> elements, Point2D point) {
        return (RectPresentation) PresentationUtil.findTargetPresentation(diagram, elements, toPoint(point),
                diagram instanceof UMLDiagram);
    }

    /** The presentation the owners' features can be moved to at the point; null when none. */
    public static RectPresentation findTarget(Diagram diagram, List<?> owners, Point2D point) {
        return findDropTarget(diagram, owners, point);
    }

    /** The presentation the moving presentations can be placed in at the point; null when none. */
    public static JomtPresentation find(UMLDiagram diagram, List<?> moving, Point2D point) {
        return findDropTarget(diagram, moving, point);
    }

    /**
     * Moves the presentation from its parent into the new parent (the diagram for null), and its
     * model element into the namespace the new parent shows (the diagram's namespace for null):
     * a package takes it as a packaged element, a class a classifier as a nested classifier and a
     * property as an attribute. The transaction is the one the caller runs the move in.
     */
    public static void reparent(net.dalvavo.golf.model.ModelTransaction transaction, UMLDiagram diagram,
            RectPresentation oldParent, RectPresentation newParent, JomtPresentation moved, Point2D start) {
        moved.setParent(newParent);
        org.eclipse.emf.ecore.EObject owner = newParent != null ? newParent.getModel() : diagram.getNamespace();
        org.eclipse.emf.ecore.EObject element = moved.getModel();
        if (element == null || owner == null || element.eContainer() == owner) {
            return;
        }
        if (owner instanceof org.eclipse.uml2.uml.Package && element instanceof org.eclipse.uml2.uml.PackageableElement) {
            ((org.eclipse.uml2.uml.Package) owner).getPackagedElements().add((org.eclipse.uml2.uml.PackageableElement) element);
        } else if (owner instanceof org.eclipse.uml2.uml.Class && element instanceof org.eclipse.uml2.uml.Classifier) {
            ((org.eclipse.uml2.uml.Class) owner).getNestedClassifiers().add((org.eclipse.uml2.uml.Classifier) element);
        } else if (owner instanceof org.eclipse.uml2.uml.StructuredClassifier && element instanceof org.eclipse.uml2.uml.Property) {
            ((org.eclipse.uml2.uml.StructuredClassifier) owner).getOwnedAttributes().add((org.eclipse.uml2.uml.Property) element);
        }
    }

    /** The front-most rectangle presentation at the point; null when there is none. */
    public static JomtPresentation findAt(Diagram diagram, Point2D point) {
        return findDropTarget(diagram, Collections.emptyList(), point);
    }

    private static Point toPoint(Point2D point) {
        return new Point(point.getX(), point.getY());
    }
}
