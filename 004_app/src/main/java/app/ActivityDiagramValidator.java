package app;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Keeps the swimlanes of an activity diagram in shape across a deletion: their counts (the
 * diagram's row and column index) and their vertical extent are measured before the deletion and
 * restored after it.
 */
public final class ActivityDiagramValidator {

    private static final String ROW_INDEX = "rowIndex";

    private static final String COLUMN_INDEX = "columnIndex";

    private ActivityDiagramValidator() {
    }

    /**
     * The top (bottom false) or the bottom (bottom true) of the swimlanes of the diagram; 0 when
     * it has none.
     */
    public static double measureBounds(UMLActivityDiagram diagram, boolean bottom) {
        List<RectPresentation> lanes = getSwimlanes(diagram);
        if (lanes.isEmpty()) {
            return 0d;
        }
        double value = bottom ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        for (RectPresentation lane : lanes) {
            value = bottom ? Math.max(value, lane.getMaxY()) : Math.min(value, lane.getMinY());
        }
        return value;
    }

    /**
     * Clears the swimlane counts the diagram keeps, so that no lane the deletion took away is laid
     * out while the diagram is refreshed. {@link #restoreIndexes} sets them again.
     */
    public static void clearGuards(UMLActivityDiagram diagram, int rowIndex, int columnIndex) {
        if (rowIndex > 0) {
            setIndex(diagram, ROW_INDEX, 0);
        }
        if (columnIndex > 0) {
            setIndex(diagram, COLUMN_INDEX, 0);
        }
    }

    /**
     * Removes from the diagram the presentations whose model elements were deleted.
     */
    public static void refresh(UMLActivityDiagram diagram) {
        List<Presentation> orphans = new ArrayList<Presentation>();
        for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof Presentation) {
                EObject model = ((Presentation) next).getModel();
                if (model != null && (model.eIsProxy() || model.eResource() == null)) {
                    orphans.add((Presentation) next);
                    it.prune();
                }
            }
        }
        for (Presentation orphan : orphans) {
            EcoreUtil.remove(orphan);
        }
    }

    /**
     * Stretches the swimlanes that remain so that together they span from top to bottom again, as
     * measured by {@link #measureBounds} before the deletion.
     */
    public static void restoreBounds(UMLActivityDiagram diagram, double top, double bottom) {
        List<RectPresentation> lanes = getSwimlanes(diagram);
        if (lanes.isEmpty() || bottom <= top) {
            return;
        }
        double currentTop = measureBounds(diagram, false);
        double currentBottom = measureBounds(diagram, true);
        for (RectPresentation lane : lanes) {
            double minY = lane.getMinY();
            double maxY = lane.getMaxY();
            if (minY == currentTop && currentTop > top) {
                lane.setLocation(new GeomPoint(lane.getX(), top));
                minY = top;
            }
            if (maxY == currentBottom && currentBottom < bottom) {
                maxY = bottom;
            }
            lane.setHeight(maxY - minY);
        }
    }

    /**
     * Sets the swimlane counts back to the ones kept before the deletion, but to no more than the
     * swimlanes that remain.
     */
    public static void restoreIndexes(UMLActivityDiagram diagram, int rowIndex, int columnIndex) {
        int lanes = getSwimlanes(diagram).size();
        if (rowIndex >= 0) {
            setIndex(diagram, ROW_INDEX, Math.min(rowIndex, lanes));
        }
        if (columnIndex >= 0) {
            setIndex(diagram, COLUMN_INDEX, Math.min(columnIndex, lanes));
        }
    }

    private static List<RectPresentation> getSwimlanes(UMLActivityDiagram diagram) {
        List<RectPresentation> lanes = new ArrayList<RectPresentation>();
        for (Presentation presentation : diagram.getAllPresentations()) {
            if (presentation instanceof ActivityPartitionPresentation && presentation instanceof RectPresentation) {
                lanes.add((RectPresentation) presentation);
            }
        }
        return lanes;
    }

    private static void setIndex(UMLActivityDiagram diagram, String name, int value) {
        EStructuralFeature feature = diagram.eClass().getEStructuralFeature(name);
        if (feature != null) {
            diagram.eSet(feature, value);
        }
    }
}
