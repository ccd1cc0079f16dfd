package app.ui.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Orders of diagram elements by how they are stacked on the diagram.
 */
public final class DepthComparators {

    /**
     * Positive when the first element lies in front of the second: it is drawn inside it, or after
     * it among the elements of a common owner; negative when it lies behind; 0 when neither (such
     * as for elements of different diagrams).
     */
    public static final Comparator<DiagramElement> DEPTH_ORDER = DepthComparators::compareDepth;

    private DepthComparators() {
    }

    private static int compareDepth(DiagramElement first, DiagramElement second) {
        if (first == second) {
            return 0;
        }
        List<DiagramElement> firstPath = pathOf(first);
        List<DiagramElement> secondPath = pathOf(second);
        int common = 0;
        while (common < firstPath.size() && common < secondPath.size()
                && firstPath.get(common) == secondPath.get(common)) {
            common++;
        }
        if (common == 0) {
            return 0;
        }
        if (common == secondPath.size()) {
            // second holds first
            return 1;
        }
        if (common == firstPath.size()) {
            // first holds second
            return -1;
        }
        DiagramElement owner = firstPath.get(common - 1);
        int firstIndex = owner.getOwnedObjects().indexOf(firstPath.get(common));
        int secondIndex = owner.getOwnedObjects().indexOf(secondPath.get(common));
        return Integer.compare(firstIndex, secondIndex);
    }

    /** The element and its owners, the outermost first. */
    private static List<DiagramElement> pathOf(DiagramElement element) {
        List<DiagramElement> path = new ArrayList<DiagramElement>();
        for (DiagramElement e = element; e != null; e = e.getOwningElement()) {
            path.add(e);
        }
        Collections.reverse(path);
        return path;
    }
}
