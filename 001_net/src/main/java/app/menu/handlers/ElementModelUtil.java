package app.menu.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;

import org.eclipse.emf.ecore.EModelElement;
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

    /**
     * The text that stands for the diagram element: what the namer gives for the model element
     * it shows, else for the diagram element itself; "" for null.
     */
    public static String textOf(DiagramElement element, java.util.function.Function<? super EObject, String> namer) {
        if (element == null) {
            return "";
        }
        String text = namer.apply(getModelObject(element));
        return text == null ? "" : text;
    }

    /** The model element the diagram element shows; see {@link #modelOf(DiagramElement)}. */
    public static EObject getModel(DiagramElement element) {
        return modelOf(element);
    }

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

    /** The model elements the diagram's elements show, each once, in document order. */
    public static List<EObject> getModels(Diagram diagram) {
        List<EObject> models = new ArrayList<>();
        for (DiagramElement element : getElements(diagram)) {
            EObject model = modelOf(element);
            if (model != null && !models.contains(model)) {
                models.add(model);
            }
        }
        return models;
    }

    /** Whether the element, or the model element it shows, is of the type. */
    public static boolean matchesType(DiagramElement element, Class<?> type) {
        return type.isInstance(element) || type.isInstance(modelOf(element));
    }

    /** Makes the shape show the model element. */
    public static void attachModel(Shape shape, EModelElement model) {
        if (!shape.getModelElements().contains(model)) {
            shape.getModelElements().add(model);
        }
    }

    /** The edges of the element's diagram that start or end at the element. */
    public static List<Edge> getEdges(DiagramElement element) {
        List<Edge> edges = new ArrayList<>();
        for (Edge edge : edgesNear(element)) {
            if (edge.getSource() == element || edge.getTarget() == element) {
                edges.add(edge);
            }
        }
        return edges;
    }

    /** The edges that start at the shape. */
    public static List<Edge> getOutgoingEdges(Shape shape) {
        List<Edge> edges = new ArrayList<>();
        for (Edge edge : edgesNear(shape)) {
            if (edge.getSource() == shape) {
                edges.add(edge);
            }
        }
        return edges;
    }

    /** The edges that end at the shape. */
    public static List<Edge> getIncomingEdges(Shape shape) {
        List<Edge> edges = new ArrayList<>();
        for (Edge edge : edgesNear(shape)) {
            if (edge.getTarget() == shape) {
                edges.add(edge);
            }
        }
        return edges;
    }

    /** The edges of the diagram the element lies on. */
    private static List<Edge> edgesNear(DiagramElement element) {
        List<Edge> edges = new ArrayList<>();
        EObject root = element;
        while (root != null && !(root instanceof Diagram) && root.eContainer() != null) {
            root = root.eContainer();
        }
        for (DiagramElement e : getElements(root)) {
            if (e instanceof Edge) {
                edges.add((Edge) e);
            }
        }
        return edges;
    }
}
