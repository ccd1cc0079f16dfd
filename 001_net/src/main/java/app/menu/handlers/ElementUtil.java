package app.menu.handlers;

import java.util.Collection;
import java.util.stream.Stream;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import java.util.LinkedHashSet;
import java.util.Set;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * Helpers on model elements.
 */
public class ElementUtil {

    /**
     * The UML owner of a UML element; for other objects their container. Null at the top.
     */
    public static EObject getOwner(EObject element) {
        if (element == null) {
            return null;
        }
        if (element instanceof Element) {
            Element owner = ((Element) element).getOwner();
            if (owner != null) {
                return owner;
            }
        }
        return element.eContainer();
    }

    /**
     * The namespace that owns the element directly, or null when its owner is no namespace (as
     * for a qualifier, owned by its property).
     */
    public static Namespace owningNamespace(NamedElement element) {
        return element == null ? null : element.getNamespace();
    }

    /**
     * The modifiers at the end of a type name, such as "[]" of "int[]" or "*" of "char*"; an
     * empty text when the name has none.
     */
    public static String getSuffix(String typeName) {
        if (typeName == null) {
            return "";
        }
        int start = typeName.length();
        while (start > 0 && "[]*&".indexOf(typeName.charAt(start - 1)) >= 0) {
            start--;
        }
        return typeName.substring(start);
    }

    /**
     * Marks the resource holding the element as changed, so that the project counts as modified.
     */
    public static void markModified(EObject element) {
        Resource resource = element == null ? null : element.eResource();
        if (resource != null) {
            resource.setModified(true);
        }
    }

    /**
     * Tells the listeners of the element (and of the model holding it) that it changed, so that
     * the views showing it are brought up to date.
     */
    public static void fireChanged(EObject element) {
        if (element instanceof InternalEObject && ((InternalEObject) element).eNotificationRequired()) {
            element.eNotify(new ENotificationImpl((InternalEObject) element, Notification.SET,
                    Notification.NO_FEATURE_ID, null, element));
        }
    }

    /**
     * Tells the listeners of a newly made element that it is there, as fireChanged.
     */
    public static void notifyCreated(EObject element) {
        fireChanged(element);
    }

    /**
     * The elements that are of the type, in order.
     */
    public static <T> Stream<T> filterByType(Collection<?> elements, Class<T> type) {
        return elements.stream().filter(type::isInstance).map(type::cast);
    }

    /**
     * The elements without nulls, repeats and elements whose owner is among them, in their order:
     * a command on an owner reaches what it owns.
     */
    public static DiagramElement[] compact(DiagramElement[] elements) {
        Set<DiagramElement> all = new LinkedHashSet<>();
        for (DiagramElement element : elements) {
            if (element != null) {
                all.add(element);
            }
        }
        Set<DiagramElement> result = new LinkedHashSet<>();
        for (DiagramElement element : all) {
            boolean ownerListed = false;
            for (DiagramElement owner = element.getOwningElement(); owner != null; owner = owner.getOwningElement()) {
                if (all.contains(owner)) {
                    ownerListed = true;
                    break;
                }
            }
            if (!ownerListed) {
                result.add(element);
            }
        }
        return result.toArray(new DiagramElement[0]);
    }

    /** Whether elements copied from the diagram must be compacted: it nests elements in others. */
    public static boolean requiresConversion(UMLDiagram diagram) {
        if (diagram == null) {
            return false;
        }
        for (DiagramElement element : diagram.getDiagramElements()) {
            DiagramElement owner = element.getOwningElement();
            if (owner != null && owner != diagram) {
                return true;
            }
        }
        return false;
    }

    /** The elements to copy: compacted, so nested elements go with their owners. */
    public static DiagramElement[] convertElements(DiagramElement[] elements) {
        return compact(elements);
    }

    public static boolean isMindmap(Diagram diagram) {
        return diagram instanceof MMDiagram;
    }

    public static boolean isMindMapDiagram(Diagram diagram) {
        return isMindmap(diagram);
    }

    public static boolean isMindMap(Diagram diagram) {
        return isMindmap(diagram);
    }

    /** Whether the event asks to move an element on its own: the menu shortcut key is held. */
    public static boolean isModifierMove(java.awt.event.InputEvent e) {
        return MouseButtonUtil.isMenuShortcutDown(e);
    }

    /** Whether the diagram shows nothing. */
    public static boolean isEmptyDiagram(Diagram diagram) {
        return ElementModelUtil.getElements(diagram).isEmpty();
    }

    /** Whether the object is an element of a UML model. */
    public static boolean isUmlElement(Object object) {
        return object instanceof org.eclipse.uml2.uml.Element;
    }

    /**
     * Gives a new activity parameter node the parameter of its activity that it stands for: a new
     * parameter of the activity, named and typed as the node, when it has none.
     */
    public static void prepare(org.eclipse.uml2.uml.ActivityParameterNode node) {
        if (node.getParameter() != null || node.getActivity() == null) {
            return;
        }
        org.eclipse.uml2.uml.Parameter parameter = node.getActivity().createOwnedParameter(node.getName(),
                node.getType());
        node.setParameter(parameter);
    }

    /**
     * Resizes the mind map shape to the width and height (a topic to no less than its text
     * needs) and gives the vector that moves it so that its centre stays where it was. A shape
     * without bounds is left as it is and the vector is null.
     */
    public static net.dalvavo.notation.Vector computeVector(net.dalvavo.notation.mindmap.MMShape shape, double width,
            double height) {
        net.dalvavo.dd.dc.Bounds bounds = shape.getBounds();
        if (bounds == null) {
            return null;
        }
        if (shape instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
            width = Math.max(width, minTopicWidth((net.dalvavo.notation.mindmap.MMTopicShape) shape));
            height = Math.max(height, minTopicHeight((net.dalvavo.notation.mindmap.MMTopicShape) shape));
        }
        shape.setBounds(new net.dalvavo.dd.dc.Bounds(bounds.getX(), bounds.getY(), width, height));
        return net.dalvavo.notation.NotationFactory.INSTANCE.createVector((bounds.getWidth() - width) / 2,
                (bounds.getHeight() - height) / 2);
    }

    /** The padding around a topic's text on each side, in pixels. */
    private static final double TOPIC_PADDING = 4;

    /** The least width and height of a topic: its knob size. */
    private static final double TOPIC_MIN_SIZE = 16;

    /**
     * The least width a topic can be resized to: its widest text line in the default font plus
     * padding, at least 16.
     */
    public static double minTopicWidth(net.dalvavo.notation.mindmap.MMTopicShape topic) {
        double width = 0;
        String text = topic == null ? null : topic.getText();
        if (text != null) {
            for (String line : text.split("\\R", -1)) {
                width = Math.max(width, TextMetrics.widthInDefault(null, line));
            }
        }
        return Math.max(TOPIC_MIN_SIZE, width + 2 * TOPIC_PADDING);
    }

    /**
     * The least height a topic can be resized to: its text lines (one at least) in the default
     * font plus padding, at least 16.
     */
    public static double minTopicHeight(net.dalvavo.notation.mindmap.MMTopicShape topic) {
        String text = topic == null ? null : topic.getText();
        int lines = text == null || text.isEmpty() ? 1 : text.split("\\R", -1).length;
        return Math.max(TOPIC_MIN_SIZE, lines * TextMetrics.minHeight(null) + 2 * TOPIC_PADDING);
    }
}
