package app.ui.property;

import app.menu.handlers.DiagramItem;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.jmodel.Presentation;

/**
 * Finds the diagram elements and model elements behind what is selected on a diagram: hits,
 * frames, presentations.
 */
public final class DiagramElementResolver {

    private DiagramElementResolver() {
    }

    /** The object a hit or frame stands for; other objects as they are. */
    private static Object unwrap(Object object) {
        if (object instanceof HitResult) {
            object = ((HitResult) object).getModel();
        }
        if (object instanceof net.dalvavo.jmodel.DiagramModelObject) {
            object = ((net.dalvavo.jmodel.DiagramModelObject) object).getPresentation();
        }
        if (object instanceof FrameModel) {
            FrameModel frame = (FrameModel) object;
            return frame.getPresentation() != null ? frame.getPresentation() : frame.getModelElement();
        }
        return object;
    }

    /** The diagram element a hit shows; null when it shows none. */
    public static DiagramElement resolve(HitResult hit) {
        return hit == null ? null : findElement(hit.getModel());
    }

    public static DiagramElement elementOf(HitResult hit) {
        return resolve(hit);
    }

    /** The diagram element an object (hit, frame or element) stands for, or null. */
    public static DiagramElement findElement(Object model) {
        Object object = unwrap(model);
        return object instanceof DiagramElement ? (DiagramElement) object : null;
    }

    /** The presentation an object (hit, frame or presentation) stands for, or null. */
    public static Presentation toPresentation(Object model) {
        Object object = unwrap(model);
        return object instanceof Presentation ? (Presentation) object : null;
    }

    /**
     * The model element an object stands for: for a diagram element (other than a diagram), or a
     * canvas item's (such as a line's) presentation, the first model element it shows, for a frame its model element, for a model element itself.
     */
    public static EObject toEObject(Object model) {
        Object object = model instanceof HitResult ? ((HitResult) model).getModel() : model;
        if (object instanceof DiagramItem) {
            object = ((DiagramItem) object).getModel();
        }
        if (object instanceof DiagramModelObject) {
            object = ((DiagramModelObject) object).getPresentation();
        }
        if (object instanceof FrameModel) {
            return ((FrameModel) object).getModelElement();
        }
        if (object instanceof DiagramElement && !(object instanceof Diagram)) {
            DiagramElement element = (DiagramElement) object;
            return element.getModelElements().isEmpty() ? element : element.getModelElements().get(0);
        }
        return object instanceof EObject ? (EObject) object : null;
    }

    /** The diagram element that contains the element on its diagram, or null. */
    public static DiagramElement ownerOf(DiagramElement element) {
        for (EObject o = element == null ? null : element.eContainer(); o != null; o = o.eContainer()) {
            if (o instanceof DiagramElement) {
                return (DiagramElement) o;
            }
        }
        return null;
    }

    /** The diagram the element is on (the element itself for a diagram), or null. */
    public static Diagram getDiagram(DiagramElement element) {
        for (EObject o = element; o != null; o = o.eContainer()) {
            if (o instanceof Diagram) {
                return (Diagram) o;
            }
        }
        return null;
    }

    /**
     * The smallest rectangle around the shapes among the elements and the shapes they own (only
     * the visible ones when {@code visibleOnly}); empty when there is none.
     */
    public static Bounds computeBounds(List<? extends DiagramElement> elements, boolean visibleOnly) {
        Bounds result = new Bounds();
        boolean any = false;
        for (DiagramElement element : elements) {
            for (Rectangle2D r : shapeBounds(element, visibleOnly)) {
                if (!any) {
                    result.setRect(r);
                    any = true;
                } else {
                    result.add(r);
                }
            }
        }
        return result;
    }

    /** As computeBounds, for a list of diagram elements given untyped. */
    public static Rectangle2D boundsOf(List<?> elements, boolean visibleOnly) {
        List<DiagramElement> list = new java.util.ArrayList<DiagramElement>();
        for (Object o : elements) {
            if (o instanceof DiagramElement) {
                list.add((DiagramElement) o);
            }
        }
        return computeBounds(list, visibleOnly);
    }

    private static List<Rectangle2D> shapeBounds(DiagramElement element, boolean visibleOnly) {
        List<Rectangle2D> result = new java.util.ArrayList<Rectangle2D>();
        if (element instanceof Shape) {
            Shape shape = (Shape) element;
            if ((!visibleOnly || shape.isVisible()) && shape.getBounds() != null) {
                result.add(shape.getBounds());
            }
        }
        for (DiagramElement owned : element.getOwnedObjects()) {
            result.addAll(shapeBounds(owned, visibleOnly));
        }
        return result;
    }
}
