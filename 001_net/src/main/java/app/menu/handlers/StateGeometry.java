package app.menu.handlers;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;

/**
 * The geometry of composite states on state machine diagrams: the regions of a state take equal
 * parts of its bounds from top to bottom, and hold the presentations of their vertices.
 */
public final class StateGeometry {

    private StateGeometry() {
    }

    private static State stateOf(RectPresentation presentation) {
        return presentation.getModel() instanceof State ? (State) presentation.getModel() : null;
    }

    /** The area of each region of the state, from top to bottom; one area for a simple state. */
    public static List<Area> getRegionBounds(StatePresentation presentation) {
        List<Area> areas = new ArrayList<Area>();
        Rect bounds = presentation.getBounds();
        State state = stateOf(presentation);
        int count = state == null ? 1 : Math.max(1, state.getRegions().size());
        double height = bounds.getHeight() / count;
        for (int i = 0; i < count; i++) {
            areas.add(new Area(bounds.getX(), bounds.getY() + i * height, bounds.getWidth(), height));
        }
        return areas;
    }

    /** The presentations of the vertices the regions of the state hold. */
    public static List<Presentation> getChildPresentations(StatePresentation presentation) {
        List<Presentation> children = new ArrayList<Presentation>();
        State state = stateOf(presentation);
        if (state == null || presentation.getDiagram() == null) {
            return children;
        }
        List<Presentation> pending = new ArrayList<Presentation>(presentation.getDiagram().getPresentations());
        while (!pending.isEmpty()) {
            Presentation p = pending.remove(0);
            if (p instanceof RectPresentation) {
                pending.addAll(((RectPresentation) p).getChildren());
            }
            EObject model = p.getModel();
            if (p != presentation && model instanceof Vertex && ((Vertex) model).getContainer() != null
                    && ((Vertex) model).getContainer().getState() == state && !children.contains(p)) {
                children.add(p);
            }
        }
        return children;
    }

    /**
     * For each region of the state, the area its vertices' presentations take; an empty area at
     * the region's top left for an empty region.
     */
    public static List<Area> getRequiredBounds(StatePresentation presentation) {
        List<Area> required = new ArrayList<Area>();
        State state = stateOf(presentation);
        List<Area> regions = getRegionBounds(presentation);
        List<Presentation> children = getChildPresentations(presentation);
        int count = state == null ? 0 : state.getRegions().size();
        for (int i = 0; i < count; i++) {
            Region region = state.getRegions().get(i);
            Rectangle2D.Double union = null;
            for (Presentation child : children) {
                if (child instanceof RectPresentation && child.getModel() instanceof Vertex
                        && ((Vertex) child.getModel()).getContainer() == region) {
                    Rect b = ((RectPresentation) child).getBounds();
                    if (union == null) {
                        union = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                    } else {
                        union.add(b);
                    }
                }
            }
            Area regionArea = regions.get(Math.min(i, regions.size() - 1));
            required.add(union == null ? new Area(regionArea.getX(), regionArea.getY(), 0, 0) : new Area(union));
        }
        return required;
    }

    /** The presentation of the composite state whose region holds the vertex, or null. */
    public static RectPresentation getOwnerRect(StateVertexPresentation presentation) {
        EObject model = presentation.getModel();
        if (!(model instanceof Vertex) || ((Vertex) model).getContainer() == null
                || ((Vertex) model).getContainer().getState() == null) {
            return null;
        }
        return NamespaceBounds.getStatePresentation(((Vertex) model).getContainer().getState());
    }
}
