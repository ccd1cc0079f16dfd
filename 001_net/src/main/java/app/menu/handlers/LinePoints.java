package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;

import org.eclipse.emf.ecore.EObject;

/**
 * The bend points of the edges that already join two diagram elements (in either direction), so
 * that a new line between them can be routed apart from them.
 */
public final class LinePoints {

    private LinePoints() {
    }

    /** The way points of the edges between the two elements, edge after edge. */
    public static List<Point> of(DiagramElement source, DiagramElement target) {
        List<Point> points = new ArrayList<Point>();
        if (source == null || target == null) {
            return points;
        }
        EObject root = source;
        while (root.eContainer() != null) {
            root = root.eContainer();
        }
        for (java.util.Iterator<EObject> it = root.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof Edge) {
                Edge edge = (Edge) next;
                if ((edge.getSource() == source && edge.getTarget() == target)
                        || (edge.getSource() == target && edge.getTarget() == source)) {
                    points.addAll(edge.getWaypoints());
                }
            }
        }
        return points;
    }
}
