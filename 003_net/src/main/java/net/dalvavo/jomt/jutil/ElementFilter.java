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

    /** The items of the list that are of the type, in order. */
    public static <T> java.util.stream.Stream<T> ofType(List<?> items, Class<T> type) {
        return items.stream().filter(type::isInstance).map(type::cast);
    }
}
