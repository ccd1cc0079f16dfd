package app.menu.handlers;

import java.util.Iterator;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.emf.ecore.EObject;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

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

    private static List<ActivityPartitionPresentation> partitionsOf(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> partitions = new ArrayList<>();
        for (Iterator<EObject> i = diagram.eAllContents(); i.hasNext();) {
            EObject object = i.next();
            if (object instanceof ActivityPartitionPresentation) {
                partitions.add((ActivityPartitionPresentation) object);
            }
        }
        return partitions;
    }

    /**
     * The number of partition rows (rows true) or columns (rows false) of the diagram: the
     * distinct top or left edges of its partitions.
     */
    public static int countPartitions(UMLActivityDiagram diagram, boolean rows) {
        TreeSet<Double> edges = new TreeSet<>();
        for (ActivityPartitionPresentation partition : partitionsOf(diagram)) {
            edges.add(rows ? partition.getLocation().y : partition.getLocation().x);
        }
        return edges.size();
    }

    /** The right edge of the leftmost partitions, where the header column ends; 0 with none. */
    public static double getPartitionWidth(UMLActivityDiagram diagram) {
        ActivityPartitionPresentation leftmost = null;
        for (ActivityPartitionPresentation partition : partitionsOf(diagram)) {
            if (leftmost == null || partition.getLocation().x < leftmost.getLocation().x) {
                leftmost = partition;
            }
        }
        return leftmost == null ? 0 : leftmost.getLocation().x + leftmost.getWidth();
    }

    /** The bottom edge of the topmost partitions, where the header row ends; 0 with none. */
    public static double getPartitionHeight(UMLActivityDiagram diagram) {
        ActivityPartitionPresentation topmost = null;
        for (ActivityPartitionPresentation partition : partitionsOf(diagram)) {
            if (topmost == null || partition.getLocation().y < topmost.getLocation().y) {
                topmost = partition;
            }
        }
        return topmost == null ? 0 : topmost.getLocation().y + topmost.getHeight();
    }
}
