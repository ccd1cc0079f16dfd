package app.menu.handlers;

import java.util.Iterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;

/**
 * Finds the partitions (swimlanes) of activity diagrams.
 */
public class PartitionFinder {

    /** The partition presentation at the point; see {@link #find(UMLActivityDiagram, Point2D2, boolean)}. */
    public static ActivityPartitionPresentation findPartition(UMLActivityDiagram diagram, Point2D2 point, boolean horizontal) {
        return find(diagram, point, horizontal);
    }

    /** The partition holding the element; see {@link #find(UMLActivityDiagram, EObject, boolean)}. */
    public static ActivityPartition findPartition(UMLActivityDiagram diagram, EObject element, boolean horizontal) {
        return find(diagram, element, horizontal);
    }

    /**
     * The innermost partition of the orientation whose bounds hold the point, or null.
     *
     * @param horizontal true for horizontal partitions (rows), false for vertical ones (columns)
     */
    public static ActivityPartitionPresentation find(UMLActivityDiagram diagram, Point2D2 point, boolean horizontal) {
        ActivityPartitionPresentation found = null;
        double foundArea = 0;
        for (ActivityPartitionPresentation partition : partitionsOf(diagram)) {
            if (partition.isHorizontal() != horizontal) {
                continue;
            }
            double x = partition.getLocation().x;
            double y = partition.getLocation().y;
            double width = partition.getWidth();
            double height = partition.getHeight();
            if (point.x < x || point.y < y || point.x > x + width || point.y > y + height) {
                continue;
            }
            double area = width * height;
            if (found == null || area < foundArea) {
                found = partition;
                foundArea = area;
            }
        }
        return found;
    }

    /**
     * The partition of the orientation the element lies in: the first of the element's partitions
     * that the diagram shows with that orientation; null for none.
     */
    public static ActivityPartition find(UMLActivityDiagram diagram, EObject element, boolean horizontal) {
        if (!(element instanceof ActivityNode)) {
            return null;
        }
        for (ActivityPartition partition : ((ActivityNode) element).getInPartitions()) {
            for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
                if (p.getModel() == partition && p.isHorizontal() == horizontal) {
                    return partition;
                }
            }
        }
        return null;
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

    /** Where the partition starts along its axis: its top for a row, its left for a column. */
    private static double startOf(ActivityPartitionPresentation p) {
        return p.isHorizontal() ? p.getLocation().y : p.getLocation().x;
    }

    /** Orders the partitions along their axis, top to bottom or left to right. */
    public static void sort(List<ActivityPartitionPresentation> partitions, boolean horizontal) {
        partitions.sort(Comparator.comparingDouble(
                (ActivityPartitionPresentation p) -> horizontal ? p.getLocation().y : p.getLocation().x));
    }

    /** All partitions of the diagram: the rows from top to bottom, then the columns from left to right. */
    public static List<ActivityPartitionPresentation> getPartitions(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> all = getPartitions(diagram, true);
        all.addAll(getPartitions(diagram, false));
        return all;
    }

    /** The partitions of the orientation, in order along their axis. */
    public static List<ActivityPartitionPresentation> getPartitions(UMLActivityDiagram diagram, boolean horizontal) {
        List<ActivityPartitionPresentation> found = new ArrayList<>();
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            if (p.isHorizontal() == horizontal) {
                found.add(p);
            }
        }
        sort(found, horizontal);
        return found;
    }

    /** The first partition of the diagram (the top row, else the left column), or null. */
    public static ActivityPartitionPresentation getFirstPartition(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> all = getPartitions(diagram);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The top row, or null. */
    public static ActivityPartitionPresentation getTopPartition(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> rows = getPartitions(diagram, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The left column, or null. */
    public static ActivityPartitionPresentation getLeftPartition(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> columns = getPartitions(diagram, false);
        return columns.isEmpty() ? null : columns.get(0);
    }

    /** The right column, or null. */
    public static ActivityPartitionPresentation getRightPartition(UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> columns = getPartitions(diagram, false);
        return columns.isEmpty() ? null : columns.get(columns.size() - 1);
    }

    /**
     * The dimension of the orientation: the partition (shown by no lane) that holds its outer
     * lanes, reached from the first of them; null while the orientation has no lane.
     */
    public static ActivityPartition findFirst(UMLActivityDiagram diagram, boolean horizontal) {
        for (ActivityPartitionPresentation lane : getPartitions(diagram, horizontal)) {
            ActivityPartition dimension = lane.getPartition().getSuperPartition();
            if (dimension != null && dimension.isDimension()) {
                return dimension;
            }
        }
        return null;
    }

    /** The dimension of the orientation, as findFirst: an orientation has one. */
    public static ActivityPartition findLast(UMLActivityDiagram diagram, boolean horizontal) {
        return findFirst(diagram, horizontal);
    }

    /** The partition and the partitions it lies in, innermost first. */
    public static List<ActivityPartition> collectPartitions(ActivityPartition partition) {
        List<ActivityPartition> partitions = new ArrayList<>();
        for (ActivityPartition p = partition; p != null && !partitions.contains(p); p = p.getSuperPartition()) {
            partitions.add(p);
        }
        return partitions;
    }

    /** The partition itself, resolved when it stands in another resource. */
    public static ActivityPartition resolvePartition(ActivityPartition partition) {
        return partition == null ? null : (ActivityPartition) EcoreUtil.resolve(partition, partition);
    }

    /** The top of the partitions of the diagram; 0 with none. */
    public static double getPartitionTop(UMLActivityDiagram diagram) {
        double top = Double.MAX_VALUE;
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            top = Math.min(top, p.getLocation().y);
        }
        return top == Double.MAX_VALUE ? 0 : top;
    }

    /** The left of the partitions of the diagram; 0 with none. */
    public static double getPartitionLeft(UMLActivityDiagram diagram) {
        double left = Double.MAX_VALUE;
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            left = Math.min(left, p.getLocation().x);
        }
        return left == Double.MAX_VALUE ? 0 : left;
    }

    /** How far the lanes of the orientation reach together across their axis: the sum of their spans. */
    public static double getExtent(UMLActivityDiagram diagram, boolean horizontal) {
        double extent = 0;
        for (ActivityPartitionPresentation p : getPartitions(diagram, horizontal)) {
            extent += p.getSpan();
        }
        return extent;
    }

    /** How far the contents of the partition reach below its header; 0 when it holds nothing. */
    public static double getContentSize(ActivityPartitionPresentation partition) {
        double top = partition.getMinY() + partition.getHeaderSize();
        double size = 0;
        for (Presentation child : partition.getChildren()) {
            if (child instanceof RectPresentation) {
                size = Math.max(size, ((RectPresentation) child).getMaxY() - top);
            }
        }
        return size;
    }

    /** Where the first partition starts relative to the second, along the first's axis. */
    public static double getOffset(ActivityPartitionPresentation partition, ActivityPartitionPresentation origin) {
        return startOf(partition) - (partition.isHorizontal() ? origin.getLocation().y : origin.getLocation().x);
    }

    /** Whether the partition lies in no other partition. */
    public static boolean isOuter(UMLActivityDiagram diagram, ActivityPartitionPresentation partition) {
        return !(partition.getParent() instanceof ActivityPartitionPresentation);
    }

    /**
     * Whether an element may be placed at the point: anywhere on a diagram without partitions,
     * else only inside a partition.
     */
    public static boolean contains(Point2D2 point, UMLActivityDiagram diagram) {
        List<ActivityPartitionPresentation> all = partitionsOf(diagram);
        if (all.isEmpty()) {
            return true;
        }
        for (ActivityPartitionPresentation p : all) {
            if (p.getBounds() != null && p.getBounds().contains(point)) {
                return true;
            }
        }
        return false;
    }

    /** Whether any of the presentations lies outside every partition of a diagram that has partitions. */
    public static boolean isOutOfPartition(List<? extends JomtPresentation> presentations, UMLActivityDiagram diagram) {
        for (JomtPresentation p : presentations) {
            if (!contains(p.getLocation(), diagram)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a move of the presentations is held by the partitions: some of them lie in a lane of
     * the orientation.
     */
    public static boolean isConstrained(List<?> presentations, UMLActivityDiagram diagram, boolean horizontal) {
        for (Object o : presentations) {
            if (o instanceof JomtPresentation && find(diagram, ((JomtPresentation) o).getLocation(), horizontal) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether the partitions may not be moved or resized: some partition is locked. */
    public static boolean isFixedLayout(UMLActivityDiagram diagram) {
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            if (p.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /** The lane a drag of the partition's far line resizes: the last lane of its chain. */
    public static ActivityPartitionPresentation getResizeTarget(ActivityPartitionPresentation partition) {
        ActivityPartitionPresentation last = partition;
        while (last.getNext() != null && last.getNext() != partition) {
            last = last.getNext();
        }
        return last;
    }

    /** Links the lanes of the order one after the other, the new lane among them. */
    public static void registerPresentations(UMLActivityDiagram diagram, ActivityPartitionPresentation added,
            List<ActivityPartitionPresentation> order) {
        for (int i = 0; i < order.size(); i++) {
            order.get(i).setPrevious(i > 0 ? order.get(i - 1) : null);
            order.get(i).setNext(i + 1 < order.size() ? order.get(i + 1) : null);
        }
    }

    /** Moves the lanes of the orientation by the length across their axis (rows down, columns right). */
    public static void shiftPartitions(UMLActivityDiagram diagram, double length, boolean horizontal, boolean others) {
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            if (p.isHorizontal() == horizontal || others) {
                p.move(horizontal ? new Offset(0, length) : new Offset(length, 0));
            }
        }
    }

    /** Makes every lane of the other orientation longer by the length, so it spans the lanes added. */
    public static void shiftAll(UMLActivityDiagram diagram, double length, boolean horizontal) {
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            if (p.isHorizontal() == horizontal) {
                p.setLength(p.getLength() + length);
            }
        }
    }

    /**
     * Moves the start (the header side) of every lane to the position, keeping its far end, or
     * with start false moves the far end; rows start at the left, columns at the top.
     */
    public static void setBoundary(UMLActivityDiagram diagram, double position, boolean start) {
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            double from = p.isHorizontal() ? p.getLocation().x : p.getLocation().y;
            double end = from + p.getLength();
            if (start) {
                p.setLocation(p.isHorizontal() ? new GeomPoint(position, p.getLocation().y)
                        : new GeomPoint(p.getLocation().x, position));
                p.setLength(Math.max(0, end - position));
            } else {
                p.setLength(Math.max(0, position - from));
            }
        }
    }

    /**
     * Lays the lanes out again: the lanes of each orientation follow each other without gaps from
     * the first, and all lanes of an orientation get the length of the longest.
     */
    public static void relayout(UMLActivityDiagram diagram) {
        for (boolean horizontal : new boolean[] { true, false }) {
            List<ActivityPartitionPresentation> lanes = getPartitions(diagram, horizontal);
            if (lanes.isEmpty()) {
                continue;
            }
            double next = startOf(lanes.get(0));
            double length = 0;
            for (ActivityPartitionPresentation p : lanes) {
                length = Math.max(length, p.getLength());
            }
            for (ActivityPartitionPresentation p : lanes) {
                double shift = next - startOf(p);
                if (shift != 0) {
                    p.move(horizontal ? new Offset(0, shift) : new Offset(shift, 0));
                }
                p.setLength(length);
                next += p.getSpan();
            }
        }
    }

    /** Places the lanes one after the other inside the parent lane, from its start, and links them. */
    public static void arrange(UMLActivityDiagram diagram, ActivityPartitionPresentation parent,
            List<ActivityPartitionPresentation> lanes) {
        double next = parent.isHorizontal() ? parent.getLocation().y : parent.getLocation().x;
        for (ActivityPartitionPresentation p : lanes) {
            p.setHorizontal(parent.isHorizontal());
            p.setLocation(parent.isHorizontal() ? new GeomPoint(parent.getLocation().x + parent.getHeaderSize(), next)
                    : new GeomPoint(next, parent.getLocation().y + parent.getHeaderSize()));
            next += p.getSpan();
        }
        registerPresentations(diagram, null, lanes);
    }

    /**
     * Moves what the partition holds by the offset, and what the next lane holds by the other
     * offset (the next lane moves when the partition grows or shrinks).
     */
    public static void moveContents(ActivityPartitionPresentation partition, Offset offset,
            ActivityPartitionPresentation next, ActivityPartitionPresentation part, Offset nextOffset) {
        moveChildren(partition, offset, part);
        if (next != null && nextOffset != null) {
            moveChildren(next, nextOffset, part);
        }
    }

    private static void moveChildren(ActivityPartitionPresentation lane, Offset offset, ActivityPartitionPresentation skip) {
        if (offset == null) {
            return;
        }
        for (Presentation child : new ArrayList<>(lane.getChildren())) {
            if (child != skip && child instanceof JomtPresentation) {
                ((JomtPresentation) child).move(offset);
            }
        }
    }

    /** Makes every lane of the diagram run the given way: rows when horizontal, else columns. */
    public static void setOrientation(UMLActivityDiagram diagram, boolean horizontal) {
        for (ActivityPartitionPresentation p : partitionsOf(diagram)) {
            p.setHorizontal(horizontal);
        }
    }
}
