package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Element;
import org.eclipse.emf.ecore.util.EcoreUtil;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.ColorValue;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Finds the presentations note anchors and selections attach to.
 */
public final class NoteAnchorHelper {

    private NoteAnchorHelper() {
    }

    /**
     * The presentations of the element on every diagram of its project.
     */
    public static EList<Presentation> getPresentations(EObject element) {
        List<Presentation> presentations = PresentationRegistry.getPresentations(element);
        return new BasicEList<Presentation>(presentations);
    }

    /**
     * Where the element is drawn, to find the diagram its presentations lie on.
     */
    public static ElementAnchor forElement(EObject element) {
        return new ElementAnchor(element);
    }

    /**
     * The places an element is drawn.
     */
    public static final class ElementAnchor {
        private final EObject element;

        ElementAnchor(EObject element) {
            this.element = element;
        }

        /**
         * The activity diagram the first of the element's presentations that lies on one is
         * drawn on; null when none is.
         */
        public UMLActivityDiagram getAnchor() {
            for (Presentation presentation : PresentationRegistry.getPresentations(element)) {
                UMLDiagram diagram = presentation.getOwnerDiagram();
                if (diagram instanceof UMLActivityDiagram) {
                    return (UMLActivityDiagram) diagram;
                }
            }
            return null;
        }
    }

    /**
     * The first presentation of the element, or null when it has none.
     */
    public static Presentation getPresentation(EObject element) {
        List<Presentation> presentations = PresentationRegistry.getPresentations(element);
        return presentations.isEmpty() ? null : presentations.get(0);
    }

    /**
     * The presentations of the element, as getPresentations.
     */
    public static EList<Presentation> presentationsOf(EObject element) {
        return getPresentations(element);
    }

    /**
     * True for presentations that lie on no diagram, so nothing shows them.
     */
    public static boolean isHidden(Presentation presentation) {
        if (presentation == null) {
            return true;
        }
        for (EObject container = presentation.eContainer(); container != null; container = container.eContainer()) {
            if (container instanceof UMLDiagram) {
                return false;
            }
        }
        return true;
    }

    /**
     * The fill of the color text ("#rrggbb"); when the text is no color, the fill of a shape that
     * already shows the element; null when there is neither.
     */
    public static FillStyle getFillStyle(String color, Element element) {
        ColorValue value = ColorValue.parse(color);
        return value != null ? value : getReusableFillStyle(true, element);
    }

    /**
     * The fill of the first shape that already shows the element, for a new shape of it to take
     * over; null when reuse is off or no shape has a fill of its own.
     */
    public static FillStyle getReusableFillStyle(boolean reuse, Element element) {
        if (!reuse || element == null) {
            return null;
        }
        for (Presentation presentation : PresentationRegistry.getPresentations(element)) {
            if (presentation instanceof RectPresentation) {
                FillStyle fill = ((RectPresentation) presentation).getFillStyle();
                if (fill != null) {
                    return fill;
                }
            }
        }
        return null;
    }

    /** Gives the shape the fill; a null fill leaves the shape's fill as it is. */
    public static void setFillStyle(RectPresentation presentation, FillStyle fill) {
        if (fill != null) {
            presentation.setFillStyle(fill);
        }
    }

    /** The same as setFillStyle. */
    public static void applyFillStyle(RectPresentation presentation, FillStyle fill) {
        setFillStyle(presentation, fill);
    }

    /** Takes the presentation off its diagram or container. */
    public static void remove(Presentation presentation) {
        if (presentation != null) {
            EcoreUtil.remove(presentation);
        }
    }

    /**
     * Lays the dashed line of an association class again: from the centre of the class box to the
     * middle of the association line. Left as it is while either end is missing.
     */
    public static void updateAnchor(AssociationClassAnchorPresentation anchor) {
        if (anchor == null) {
            return;
        }
        JomtPresentation source = anchor.getSourcePresentation();
        AssociationPathPresentation path = anchor.getAssociationPath();
        if (!(source instanceof RectPresentation) || path == null) {
            return;
        }
        List<Point2D2> points = path.getPoints();
        if (points.isEmpty()) {
            return;
        }
        RectPresentation box = (RectPresentation) source;
        GeomPoint middle = middleOf(points);
        anchor.setSourcePoint(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
        anchor.setTargetPoint(middle.getX(), middle.getY());
    }

    /** The point halfway along the polyline through the points. */
    private static GeomPoint middleOf(List<Point2D2> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }
        double rest = length / 2;
        for (int i = 1; i < points.size(); i++) {
            Point2D2 from = points.get(i - 1);
            Point2D2 to = points.get(i);
            double segment = from.distance(to);
            if (segment > 0 && rest <= segment) {
                double t = rest / segment;
                return new GeomPoint(from.getX() + (to.getX() - from.getX()) * t,
                        from.getY() + (to.getY() - from.getY()) * t);
            }
            rest -= segment;
        }
        return new GeomPoint(points.get(0));
    }

    // ----------------------------------------------------------------- notes and what they annotate

    /** The presentations of the element on all diagrams. */
    public static java.util.List<Presentation> findPresentations(org.eclipse.uml2.uml.Element element) {
        return ElementUtils.getPresentations(element);
    }

    /** Deletes each of the presentations. */
    public static void deletePresentations(java.util.List<?> presentations) {
        for (Object presentation : new java.util.ArrayList<Object>(presentations)) {
            if (presentation instanceof Presentation) {
                ((Presentation) presentation).delete();
            }
        }
    }

    /** The comment the note anchor's note shows; null when it shows none. */
    private static org.eclipse.uml2.uml.Comment commentOf(NoteAnchorPresentation anchor) {
        for (Presentation end : anchor.getEnds()) {
            if (end.getModel() instanceof org.eclipse.uml2.uml.Comment) {
                return (org.eclipse.uml2.uml.Comment) end.getModel();
            }
        }
        return null;
    }

    /** Makes the note of the anchor no longer annotate the element. */
    public static void unlinkElement(NoteAnchorPresentation anchor, org.eclipse.uml2.uml.Element element) {
        org.eclipse.uml2.uml.Comment comment = commentOf(anchor);
        if (comment != null) {
            comment.getAnnotatedElements().remove(element);
        }
    }

    /** Makes the comment no longer annotate the elements at the other end of the anchor. */
    public static void unlinkComment(NoteAnchorPresentation anchor, org.eclipse.uml2.uml.Comment comment) {
        for (Presentation end : anchor.getEnds()) {
            if (end.getModel() != comment && end.getModel() instanceof org.eclipse.uml2.uml.Element) {
                comment.getAnnotatedElements().remove(end.getModel());
            }
        }
    }

    /** The same as unlinkComment. */
    public static void removeAnnotation(NoteAnchorPresentation anchor, org.eclipse.uml2.uml.Comment comment) {
        unlinkComment(anchor, comment);
    }

    /** True when the containment line may run from source to target: the source's element may own the target's. */
    public static boolean canReconnect(ContainmentPresentation containment, JomtPresentation source, JomtPresentation target) {
        if (source == null || target == null || source == target) {
            return false;
        }
        org.eclipse.emf.ecore.EObject owner = source.getModel();
        org.eclipse.emf.ecore.EObject owned = target.getModel();
        if (owner instanceof org.eclipse.uml2.uml.Package) {
            return owned instanceof org.eclipse.uml2.uml.PackageableElement;
        }
        if (owner instanceof org.eclipse.uml2.uml.Class) {
            return owned instanceof org.eclipse.uml2.uml.Classifier;
        }
        return false;
    }
}
