package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.core.runtime.Adapters;

/**
 * Adapts selected items to a type: the item itself when it is an instance, else the adapter it
 * (or the adapter manager) gives for the type.
 */
public final class Adapters2 {

    private Adapters2() {
    }

    /** A canvas item that does not adapt itself adapts what it shows (a click selects the item). */
    public static <T> T adapt(Object item, Class<T> type) {
        if (item == null) {
            return null;
        }
        T adapted = Adapters.adapt(item, type);
        return adapted == null && item instanceof DiagramItem ? adaptModel((DiagramItem) item, type) : adapted;
    }

    /** The item adapted to the type, or null when it is null or does not adapt. */
    public static <T> T getAdapter(Object item, Class<T> type) {
        return adapt(item, type);
    }

    public static <T> Function<Object, T> ofType(Class<T> type) {
        return item -> adapt(item, type);
    }

    /** What the item shows, as the type: itself when it is of the type, else adapted to it. */
    public static <T> T adaptModel(DiagramItem item, Class<T> type) {
        Object model = item == null ? null : item.getModel();
        if (type.isInstance(model)) {
            return type.cast(model);
        }
        return adapt(model, type);
    }

    /** The item providers of the items, for those that have one. */
    public static List<ItemProvider> toProviders(List<DiagramItem> items) {
        List<ItemProvider> providers = new ArrayList<>();
        for (DiagramItem item : items) {
            ItemProvider provider = item instanceof ItemProvider ? (ItemProvider) item : adapt(item, ItemProvider.class);
            if (provider != null) {
                providers.add(provider);
            }
        }
        return providers;
    }

    /** The item itself or its nearest owner that passes the test; null when none does. */
    public static DiagramItem findAncestor(DiagramItem item, Predicate<DiagramItem> test) {
        for (DiagramItem current = item; current != null; current = current.getOwnerItem()) {
            if (test.test(current)) {
                return current;
            }
        }
        return null;
    }

    /** The nearest item that is one of the two or holds both; null when they share none. */
    /** The nearest item both items are nested in; see {@link #getCommonAncestor(DiagramItem, DiagramItem)}. */
    public static DiagramItem commonParent(DiagramItem first, DiagramItem second) {
        return getCommonAncestor(first, second);
    }

    public static DiagramItem getCommonAncestor(DiagramItem first, DiagramItem second) {
        for (DiagramItem a = first; a != null; a = a.getOwnerItem()) {
            for (DiagramItem b = second; b != null; b = b.getOwnerItem()) {
                if (a == b) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * The root item that shows the diagram, as the adapters registered for diagrams make it;
     * null when none is registered.
     *
     * @param parent the item the new one goes in; null for a top-level item
     */
    public static DiagramItem createEditPart(Diagram diagram, DiagramItem parent) {
        DiagramItem part = adapt(diagram, DiagramItem.class);
        if (part != null && parent != null && part.getOwnerItem() == null) {
            parent.getChildren().add(part);
        }
        return part;
    }

    /**
     * The item or the nearest item it belongs to that passes the test, as
     * {@link #findAncestor(DiagramItem, Predicate)} finds it; null when none does.
     */
    public static DiagramItem adapt(DiagramItem item, Predicate<DiagramItem> test) {
        return findAncestor(item, test);
    }
}
