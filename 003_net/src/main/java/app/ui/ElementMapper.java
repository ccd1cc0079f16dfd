package app.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.dd.di.Shape;
import org.eclipse.emf.ecore.EObject;

/**
 * Maps diagram elements to the model objects they show.
 */
public final class ElementMapper {

    private ElementMapper() {
    }

    /**
     * The first model object the diagram element shows, or null when it shows none.
     */
    public static EObject toEObject(DiagramElement element) {
        if (element == null || element.getModelElements().isEmpty()) {
            return null;
        }
        return element.getModelElements().get(0);
    }

    /**
     * Iterates all the elements of the diagram, each element before the elements it owns. The
     * diagram itself is not included.
     */
    public static Iterator<DiagramElement> elementIterator(Diagram diagram) {
        final Deque<Iterator<DiagramElement>> stack = new ArrayDeque<>();
        stack.push(diagram.getElements().iterator());
        return new Iterator<DiagramElement>() {

            @Override
            public boolean hasNext() {
                while (!stack.isEmpty()) {
                    if (stack.peek().hasNext()) {
                        return true;
                    }
                    stack.pop();
                }
                return false;
            }

            @Override
            public DiagramElement next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                DiagramElement element = stack.peek().next();
                if (!element.getOwnedObjects().isEmpty()) {
                    stack.push(element.getOwnedObjects().iterator());
                }
                return element;
            }
        };
    }

    /**
     * The edges of the shape's diagram that end at the shape, in diagram order; none for a shape
     * on no diagram.
     */
    public static List<Edge> getIncomingEdges(Shape shape) {
        List<Edge> edges = new ArrayList<Edge>();
        Diagram diagram = diagramOf(shape);
        if (diagram != null) {
            for (Iterator<DiagramElement> it = elementIterator(diagram); it.hasNext();) {
                DiagramElement element = it.next();
                if (element instanceof Edge && ((Edge) element).getTarget() == shape) {
                    edges.add((Edge) element);
                }
            }
        }
        return edges;
    }

    /**
     * The edges of the shape's diagram that start at the shape, in diagram order; none for a
     * shape on no diagram.
     */
    public static List<Edge> getOutgoingEdges(Shape shape) {
        List<Edge> edges = new ArrayList<Edge>();
        Diagram diagram = diagramOf(shape);
        if (diagram != null) {
            for (Iterator<DiagramElement> it = elementIterator(diagram); it.hasNext();) {
                DiagramElement element = it.next();
                if (element instanceof Edge && ((Edge) element).getSource() == shape) {
                    edges.add((Edge) element);
                }
            }
        }
        return edges;
    }

    private static Diagram diagramOf(EObject element) {
        for (EObject o = element; o != null; o = o.eContainer()) {
            if (o instanceof Diagram) {
                return (Diagram) o;
            }
        }
        return null;
    }
}
