package app.menu.handlers;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLStateChartDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Vertex;

/**
 * Finds the namespace of a state chart diagram that a new or moved vertex belongs to: the region
 * of the innermost composite state under a point, or a region of the diagram's state machine when
 * no composite state is there. The regions of a state are stacked from top to bottom in equal
 * parts of its bounds.
 */
public final class NamespaceLocator {

    private NamespaceLocator() {
    }

    /**
     * The region under the point. Presentations in {@code excluded} (the ones being moved) and
     * what they contain are not considered.
     */
    public static Namespace findNamespace(UMLStateChartDiagram diagram, List<?> excluded, Point2D point) {
        RectPresentation state = findStateAt(diagram, excluded, point);
        if (state != null) {
            return regionAt((State) state.getModel(), state.getBounds(), point);
        }
        StateMachine machine = diagram.getStateMachine();
        if (machine == null || machine.getRegions().isEmpty()) {
            return null;
        }
        return machine.getRegions().get(0);
    }

    /**
     * The namespace under the point. With {@code connectionPointOwner}, the composite state or
     * state machine itself (which owns entry and exit points) rather than one of its regions.
     */
    public static Namespace locate(UMLStateChartDiagram diagram, Point2D point, boolean connectionPointOwner) {
        if (!connectionPointOwner) {
            return findNamespace(diagram, null, point);
        }
        RectPresentation state = findStateAt(diagram, null, point);
        if (state != null) {
            return (State) state.getModel();
        }
        return diagram.getStateMachine();
    }

    /** The region the element lies in, or the first region of the state machine. */
    public static Namespace findNamespace(UMLStateChartDiagram diagram, EObject element) {
        if (element instanceof Element) {
            for (EObject owner = element.eContainer(); owner != null; owner = owner.eContainer()) {
                if (owner instanceof Region) {
                    return (Region) owner;
                }
            }
        }
        StateMachine machine = diagram.getStateMachine();
        return machine == null || machine.getRegions().isEmpty() ? null : machine.getRegions().get(0);
    }

    /** The vertices of all the regions of the state. */
    public static List<Vertex> getVertices(State state) {
        List<Vertex> vertices = new ArrayList<Vertex>();
        for (Region region : state.getRegions()) {
            vertices.addAll(region.getSubvertices());
        }
        return vertices;
    }

    /** The vertices the presentations show, with the vertices nested in composite states among them. */
    public static Set<Vertex> findVertices(List<?> presentations) {
        Set<Vertex> vertices = new LinkedHashSet<Vertex>();
        for (Object object : presentations) {
            if (object instanceof Presentation && ((Presentation) object).getModel() instanceof Vertex) {
                Vertex vertex = (Vertex) ((Presentation) object).getModel();
                vertices.add(vertex);
                if (vertex instanceof State) {
                    collectNested((State) vertex, vertices);
                }
            }
        }
        return vertices;
    }

    private static void collectNested(State state, Set<Vertex> vertices) {
        for (Vertex nested : getVertices(state)) {
            if (vertices.add(nested) && nested instanceof State) {
                collectNested((State) nested, vertices);
            }
        }
    }

    private static RectPresentation findStateAt(UMLStateChartDiagram diagram, List<?> excluded, Point2D point) {
        RectPresentation found = null;
        List<Presentation> pending = new ArrayList<Presentation>(diagram.getPresentations());
        while (!pending.isEmpty()) {
            Presentation p = pending.remove(pending.size() - 1);
            if (excluded != null && excluded.contains(p)) {
                continue;
            }
            if (!(p instanceof RectPresentation)) {
                continue;
            }
            RectPresentation rect = (RectPresentation) p;
            pending.addAll(rect.getChildren());
            if (!(rect.getModel() instanceof State) || ((State) rect.getModel()).getRegions().isEmpty()) {
                continue;
            }
            Rect bounds = rect.getBounds();
            if (bounds == null || !bounds.contains(point)) {
                continue;
            }
            if (found == null || area(bounds) < area(found.getBounds())) {
                found = rect;
            }
        }
        return found;
    }

    private static double area(Rect r) {
        return r.getWidth() * r.getHeight();
    }

    private static Region regionAt(State state, Rect bounds, Point2D point) {
        List<Region> regions = state.getRegions();
        int index = 0;
        if (regions.size() > 1 && bounds.getHeight() > 0) {
            index = (int) ((point.getY() - bounds.getY()) * regions.size() / bounds.getHeight());
            index = Math.max(0, Math.min(regions.size() - 1, index));
        }
        return regions.get(index);
    }
}
