package app.menu.handlers;

import java.util.Iterator;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the partitions (swimlanes) of activity diagrams.
 */
public class PartitionFinder {

    /**
     * The partition of the diagram whose bounds hold the point, or null.
     *
     * @param nested true for the innermost partition at the point, false for the outermost
     */
    public static ActivityPartitionPresentation find(UMLActivityDiagram diagram, GeomPoint point, boolean nested) {
        ActivityPartitionPresentation found = null;
        double foundArea = 0;
        for (Iterator<EObject> i = diagram.eAllContents(); i.hasNext();) {
            EObject object = i.next();
            if (!(object instanceof ActivityPartitionPresentation)) {
                continue;
            }
            ActivityPartitionPresentation partition = (ActivityPartitionPresentation) object;
            double x = partition.getLocation().x;
            double y = partition.getLocation().y;
            double width = partition.getWidth();
            double height = partition.getHeight();
            if (point.x < x || point.y < y || point.x > x + width || point.y > y + height) {
                continue;
            }
            double area = width * height;
            if (found == null || (nested ? area < foundArea : area > foundArea)) {
                found = partition;
                foundArea = area;
            }
        }
        return found;
    }
}
