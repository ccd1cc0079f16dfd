package net.dalvavo.jomt.jutil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Finds what lies under a point of a diagram.
 */
public final class HitTestUtil {

    private HitTestUtil() {
    }

    /**
     * The front-most box-shaped presentation of the diagram containing the point, leaving out the
     * excluded one (may be null); null when none contains it. With strict set, a point on the
     * border of a box does not count as inside.
     */
    public static JomtPresentation findPresentationAt(Diagram diagram, Object excluded, GeomPoint point,
            boolean strict) {
        if (diagram == null || point == null) {
            return null;
        }
        JomtPresentation found = null;
        for (DiagramElement element : diagram.getElements()) {
            if (element == excluded || !(element instanceof JomtPresentation)
                    || !(element instanceof RectPresentation)) {
                continue;
            }
            RectPresentation rect = (RectPresentation) element;
            if (!contains(rect, point, strict)) {
                continue;
            }
            JomtPresentation presentation = (JomtPresentation) element;
            // Smaller depths are drawn in front.
            if (found == null || presentation.getDepth() < found.getDepth()) {
                found = presentation;
            }
        }
        return found;
    }

    /** The front-most box-shaped presentation of the diagram containing the point; null for none. */
    public static JomtPresentation hitTest(Diagram diagram, GeomPoint point) {
        return findPresentationAt(diagram, null, point, false);
    }

    /**
     * True when no presentation inside the parent shows another element of the same name as the
     * element, so the element can be shown there too. The excluded element (may be null) does not
     * count; an element without a name, or no parent, is always free.
     */
    public static boolean isNameAvailable(NamedElement element, Object excluded, RectPresentation parent) {
        if (element == null || parent == null || element.getName() == null || element.getName().isEmpty()) {
            return true;
        }
        for (Presentation child : parent.getChildren()) {
            EObject shown = child.getModel();
            if (shown == element || shown == excluded || !(shown instanceof NamedElement)) {
                continue;
            }
            if (element.getName().equals(((NamedElement) shown).getName())) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(RectPresentation rect, GeomPoint point, boolean strict) {
        double x = point.getX();
        double y = point.getY();
        if (strict) {
            return rect.getMinX() < x && x < rect.getMaxX() && rect.getMinY() < y && y < rect.getMaxY();
        }
        return rect.getMinX() <= x && x <= rect.getMaxX() && rect.getMinY() <= y && y <= rect.getMaxY();
    }
}
