package net.dalvavo.jomt.jutil;

import java.util.List;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * accepts tests one object, and filter returns a list of the same element type.
 *
 * A project's model is the filter of its own elements: it also gives access to them, to its
 * editing domain and to its transactions.
 */
public interface ElementFilter extends ModelStore {
    public default boolean accepts(Object o) {
        return accept(o);
    }

    public <T> List<T> filter(List<T> list);

    /**
     * The same test as accepts; a filter implements one of the two.
     */
    public default boolean accept(Object element) {
        return accepts(element);
    }

    public String getName();

    public EditingDomain getDomain();

    public EObject getRootElement();

    /**
     * The root the model's namespaces hang from; by default the root element.
     */
    public default Object getRootModel() {
        return getRootElement();
    }

    /**
     * Every object of the model, in containment order.
     */
    public List<Object> getElements();

    public default boolean contains(EObject element) {
        return getElements().contains(element);
    }

    /**
     * True when the element is still part of the model.
     */
    public default boolean exists(EObject element) {
        return element != null && contains(element);
    }

    /**
     * Adds an element to the model's contents.
     */
    public void add(EObject element);

    @Override
    public default void addPresentation(EObject presentation) {
        add(presentation);
    }

    public void addListener(ModelChangeListener listener);

    public void removeListener(ModelChangeListener listener);

    public void setEventNotification(boolean eventNotification);

    public void setNeedsSave(boolean needsSave);

    public void beginTransaction();

    public void endTransaction();

    public void commitTransaction();

    /**
     * Commits the open transaction; false when there was none to commit.
     */
    public boolean commit();

    public void abortTransaction();

    public boolean isInTransaction();

    public default boolean isTransactionActive() {
        return isInTransaction();
    }

    /**
     * True for the mind map elements drawn with bounds of their own: topics and links.
     */
    public static boolean isGraphicalElement(MMDiagramElement element) {
        return element instanceof MMTopicShape || element instanceof MMLinkEdge;
    }

    /**
     * True when a filter manager is set up ("jude.filter_manager") and does not accept the
     * element: the editors then treat it as hidden.
     */
    public static boolean isFiltered(Object element) {
        if (element == null || app.menu.handlers.Messages.instance.getString("jude.filter_manager") == null) {
            return false;
        }
        ElementFilter manager = FilterManagerLoader.getFilterManager();
        return manager != null && !manager.accepts(element);
    }

    /**
     * True for the presentations of relations: lines between elements, and presentations of UML
     * relationships.
     */
    public static boolean isRelation(Object element) {
        if (element instanceof net.dalvavo.jmodel.PathPresentation) {
            return true;
        }
        return element instanceof net.dalvavo.jmodel.Presentation
                && ((net.dalvavo.jmodel.Presentation) element).getModel() instanceof org.eclipse.uml2.uml.Relationship;
    }

    /** As isFiltered: an element the filter manager does not accept takes no drops. */
    public static boolean isExcluded(Object element) {
        return isFiltered(element);
    }

    /**
     * The diagram element the target stands for: what the adapter factory adapts it to as a
     * diagram element, else the target itself.
     */
    public static net.dalvavo.dd.di.DiagramElement resolve(org.eclipse.emf.common.notify.AdapterFactory adapterFactory,
            net.dalvavo.dd.di.DiagramElement target) {
        Object adapted = adapterFactory == null || target == null ? null
                : adapterFactory.adapt(target, net.dalvavo.dd.di.DiagramElement.class);
        return adapted instanceof net.dalvavo.dd.di.DiagramElement ? (net.dalvavo.dd.di.DiagramElement) adapted : target;
    }

    /** The items of the list that are of the type, in order. */
    public static <T> java.util.stream.Stream<T> ofType(List<?> items, Class<T> type) {
        return items.stream().filter(type::isInstance).map(type::cast);
    }
}
