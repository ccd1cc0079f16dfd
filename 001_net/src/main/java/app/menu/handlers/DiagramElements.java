package app.menu.handlers;

import app.ui.property.HitResult;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Conversions between diagram elements, the objects that stand for them and the model elements
 * they show.
 */
public class DiagramElements {

    /**
     * The object as a diagram element, or null when it is none.
     */
    public static DiagramElement fromModel(Object object) {
        return object instanceof DiagramElement ? (DiagramElement) object : null;
    }

    /**
     * The diagram element a hit found, or null.
     */
    public static DiagramElement fromHit(HitResult hit) {
        return hit == null ? null : fromModel(hit.getModel());
    }

    /**
     * The first model element the diagram element shows; the diagram element itself when it shows
     * none.
     */
    public static EObject toEObject(DiagramElement element) {
        if (element == null) {
            return null;
        }
        if (!element.getModelElements().isEmpty()) {
            return element.getModelElements().get(0);
        }
        return element;
    }

    /**
     * The first named model element the diagram element shows, or null.
     */
    public static NamedElement modelOf(DiagramElement element) {
        if (element == null) {
            return null;
        }
        for (EObject model : element.getModelElements()) {
            if (model instanceof NamedElement) {
                return (NamedElement) model;
            }
        }
        return null;
    }

    /**
     * The smallest area that covers the elements, as getArea.
     */
    public static Area getBounds(DiagramElement[] elements, boolean visibleOnly) {
        return getArea(Arrays.asList(elements), visibleOnly);
    }

    /** The same as {@link #getBounds(DiagramElement[], boolean)}, for a list. */
    public static Area getBounds(List<? extends DiagramElement> elements, boolean visibleOnly) {
        return getArea(elements, visibleOnly);
    }

    /**
     * The smallest area that covers the elements; an empty area when none of them has bounds.
     *
     * @param visibleOnly true to leave out shapes that are hidden
     */
    public static Area getArea(Collection<? extends DiagramElement> elements, boolean visibleOnly) {
        BoundsResolver resolver = new BoundsResolver();
        Area area = null;
        for (DiagramElement element : elements) {
            if (visibleOnly && element instanceof Shape && !((Shape) element).isVisible()) {
                continue;
            }
            Bounds bounds = resolver.getBounds(element);
            if (bounds == null) {
                continue;
            }
            if (area == null) {
                area = new Area(bounds);
            } else {
                area.add(bounds);
            }
        }
        return area == null ? new Area() : area;
    }

    /**
     * The diagram elements of the type on the diagram, nested ones included, that show the model
     * element; parents come before their children.
     */
    public static <T> Stream<T> find(EObject model, Diagram diagram, Class<T> type) {
        if (model == null || diagram == null) {
            return Stream.empty();
        }
        return diagram.getDiagramElements().stream()
                .filter(type::isInstance)
                .filter(element -> element.getModelElements().contains(model))
                .map(type::cast);
    }

    /**
     * What the diagram element stands for: the first model element it shows; for an element that
     * shows none (such as a mind map topic), the diagram it lies on; else the element itself.
     */
    public static EObject getModelOf(DiagramElement element) {
        if (element == null) {
            return null;
        }
        if (!element.getModelElements().isEmpty()) {
            return element.getModelElements().get(0);
        }
        for (EObject owner = element.eContainer(); owner != null; owner = owner.eContainer()) {
            if (owner instanceof Diagram) {
                return owner;
            }
        }
        return element;
    }

    /**
     * The diagram element an object stands for: the element itself, the model of a diagram item,
     * the item of an item provider or the object of a diagram model object; else null.
     */
    public static DiagramElement getElement(Object object) {
        if (object instanceof DiagramElement) {
            return (DiagramElement) object;
        }
        if (object instanceof DiagramItem) {
            return getElement(((DiagramItem) object).getModel());
        }
        if (object instanceof ItemProvider) {
            return getElement(((ItemProvider) object).getItem());
        }
        if (object instanceof DiagramModelObject) {
            EObject eObject = ((DiagramModelObject) object).getEObject();
            return eObject instanceof DiagramElement ? (DiagramElement) eObject : null;
        }
        return null;
    }

    /** The diagram element an object stands for; see {@link #getElement(Object)}. */
    public static DiagramElement toElement(Object object) {
        return getElement(object);
    }

    /** The diagram element an object stands for; see {@link #getElement(Object)}. */
    public static DiagramElement elementOf(Object object) {
        return getElement(object);
    }

    /** The diagram element the diagram item shows, or null. */
    public static DiagramElement elementOfItem(DiagramItem item) {
        return item == null ? null : getElement(item.getModel());
    }

    /** The model element an object stands for; see {@link #getModelElement(Object)}. */
    public static EObject umlElementOf(Object object) {
        return getModelElement(object);
    }

    /** The same as getElement. */
    public static DiagramElement findElement(Object object) {
        return getElement(object);
    }

    /** The model element the object stands for when it is of the type; null otherwise. */
    public static <T> T findElement(Object object, Class<T> type) {
        EObject element = getModelElement(object);
        return type.isInstance(element) ? type.cast(element) : null;
    }

    /** The same as getElement. */
    public static DiagramElement getDiagramElement(Object object) {
        return getElement(object);
    }

    /** The same as getElement. */
    public static DiagramElement toDiagramElement(Object object) {
        return getElement(object);
    }

    /** The diagram element the object stands for; the object itself when it stands for none. */
    public static Object resolve(Object object) {
        DiagramElement element = getElement(object);
        return element != null ? element : object;
    }

    /** The model element an object stands for; see {@link #getModelElement(Object)}. */
    public static EObject toModelElement(Object object) {
        return getModelElement(object);
    }

    /**
     * The model element an object stands for: what its diagram element shows (see toEObject),
     * else the object of a diagram model object or the object itself when it is an EObject.
     */
    public static EObject getModelElement(Object object) {
        DiagramElement element = getElement(object);
        if (element != null) {
            return toEObject(element);
        }
        if (object instanceof DiagramModelObject) {
            return ((DiagramModelObject) object).getEObject();
        }
        return object instanceof EObject ? (EObject) object : null;
    }

    /** The smallest rectangle that covers the elements, as getArea. */
    public static Rectangle2D boundsOf(Collection<? extends DiagramElement> elements, boolean visibleOnly) {
        return getArea(elements, visibleOnly);
    }

    /** The diagram the element lies on, or null. */
    public static Diagram getDiagram(DiagramElement element) {
        for (EObject e = element; e != null; e = e.eContainer()) {
            if (e instanceof Diagram) {
                return (Diagram) e;
            }
        }
        return null;
    }

    /** The elements directly inside the object. */
    public static List<EObject> getChildren(EObject object) {
        return new ArrayList<EObject>(object.eContents());
    }

    /** The diagram elements of the type, on any diagram, that show the model element. */
    public static <T> List<T> findPresentations(EObject model, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (model == null) {
            return found;
        }
        for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(model)) {
            EObject referrer = setting.getEObject();
            if (type.isInstance(referrer) && referrer instanceof DiagramElement
                    && ((DiagramElement) referrer).getModelElements().contains(model) && !found.contains(referrer)) {
                found.add(type.cast(referrer));
            }
        }
        return found;
    }

    /** The diagram elements that show the model element; a diagram element gives itself. */
    public static List<DiagramElement> findElements(EObject object) {
        if (object instanceof DiagramElement) {
            List<DiagramElement> self = new ArrayList<DiagramElement>();
            self.add((DiagramElement) object);
            return self;
        }
        return findPresentations(object, DiagramElement.class);
    }
}
