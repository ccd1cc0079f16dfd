package app.ui.property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Orders of diagram elements.
 */
public final class PresentationOrder {

    /**
     * Drawing order: positive when the first element is drawn in front of the second. An element
     * is in front of its containers, and of the siblings (or their contents) that come before it in
     * its container's list.
     */
    public static final Comparator<DiagramElement> DEPTH_ORDER = new Comparator<DiagramElement>() {

        @Override
        public int compare(DiagramElement one, DiagramElement two) {
            if (one == two) {
                return 0;
            }
            List<EObject> pathOne = path(one);
            List<EObject> pathTwo = path(two);
            int i = 0;
            while (i < pathOne.size() && i < pathTwo.size() && pathOne.get(i) == pathTwo.get(i)) {
                i++;
            }
            if (i == pathOne.size()) {
                return -1; // one contains two
            }
            if (i == pathTwo.size()) {
                return 1; // two contains one
            }
            return Integer.compare(indexInContainer(pathOne.get(i)), indexInContainer(pathTwo.get(i)));
        }
    };

    private PresentationOrder() {
    }

    /** The containers of the object from the root down, ending with the object. */
    private static List<EObject> path(EObject object) {
        List<EObject> path = new ArrayList<EObject>();
        for (EObject o = object; o != null; o = o.eContainer()) {
            path.add(0, o);
        }
        return path;
    }

    private static int indexInContainer(EObject object) {
        EObject container = object.eContainer();
        if (container == null || object.eContainmentFeature() == null) {
            return 0;
        }
        Object value = container.eGet(object.eContainmentFeature());
        if (value instanceof List<?>) {
            return ((List<?>) value).indexOf(object);
        }
        return 0;
    }
}
