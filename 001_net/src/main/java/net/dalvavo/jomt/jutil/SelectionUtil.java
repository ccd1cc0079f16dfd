package net.dalvavo.jomt.jutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.WidgetSet;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;

/**
 * Reads the elements out of selections.
 */
public final class SelectionUtil {

    private SelectionUtil() {
    }

    /** The model elements of the selection: the models of its presentations, and its model elements. */
    public static java.util.Set<Object> toModelElements(Selection selection) {
        java.util.Set<Object> elements = new java.util.LinkedHashSet<Object>();
        for (Object item : selection.getItems()) {
            Object model = item instanceof net.dalvavo.jmodel.Presentation ? ((net.dalvavo.jmodel.Presentation) item).getModel() : item;
            if (model != null) {
                elements.add(model);
            }
        }
        return elements;
    }

    /** True when the item stays where it is on a move from the keyboard: a locked item. */
    public static boolean isExcluded(app.menu.handlers.DiagramItem item) {
        return item == null || item.isLocked();
    }

    /**
     * True when the arrow keys can step from the item to its siblings: a visible element view
     * held by an owner item.
     */
    public static boolean isNavigable(app.menu.handlers.DiagramItem item) {
        return item instanceof net.dalvavo.jomt.jview.DiagramElementView && item.isVisible()
                && item.getOwnerItem() != null;
    }

    /**
     * The function's results for the items, in order; items it maps to null are left out.
     */
    public static <R> List<R> map(List<?> items, Function<Object, R> function) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        List<R> result = new ArrayList<>(items.size());
        for (Object item : items) {
            R value = function.apply(item);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * The model elements of the widgets: each widget adapted to its EMF object, or the widget
     * itself when it adapts to none.
     */
    public static List<Object> toElements(WidgetSet widgets) {
        List<Object> elements = new ArrayList<>();
        for (Object widget : widgets.getWidgets()) {
            EObject element = Adapters.adapt(widget, EObject.class);
            elements.add(element != null ? element : widget);
        }
        return elements;
    }

    /** The number of selected items; 0 for no selection. */
    /** Selects the items of the view that show the element, instead of the current selection. */
    public static void select(net.dalvavo.jomt.jview.DiagramView view, net.dalvavo.dd.di.DiagramElement element) {
        view.setSelectedElements(new net.dalvavo.dd.di.DiagramElement[] { element });
    }

    public static int size(Selection selection) {
        return selection == null ? 0 : selection.getItems().size();
    }

    /** True when nothing is selected. */
    public static boolean isEmpty(Selection selection) {
        return size(selection) == 0;
    }

    /**
     * The selected items adapted to the type, in order; items that do not adapt to it are left
     * out.
     */
    public static <T> java.util.Iterator<T> adaptedIterator(Selection selection, Class<T> type) {
        List<T> adapted = new ArrayList<>();
        for (Object item : getElements(selection)) {
            T adapter = org.eclipse.core.runtime.Adapters.adapt(item, type);
            if (adapter != null) {
                adapted.add(adapter);
            }
        }
        return adapted.iterator();
    }

    /**
     * Shows a highlight box around the message end on the feedback layer: the box given is moved
     * to the end's bounds, or a new one is made. The box shown is returned.
     */
    public static app.menu.handlers.Bounds2 showHighlight(net.dalvavo.jmodel.SequenceMessageEndPresentation end,
            app.menu.handlers.Bounds2 highlight, net.dalvavo.jomt.jcontrol.mode.FeedbackLayer layer) {
        app.menu.handlers.Bounds2 box = highlight != null ? highlight : new app.menu.handlers.Bounds2();
        box.x = end.getMinX();
        box.y = end.getMinY();
        box.width = end.getWidth();
        box.height = end.getHeight();
        layer.add(box);
        layer.refresh();
        return box;
    }

    /** Takes the highlight box off the feedback layer; always gives null, the box no longer shown. */
    public static app.menu.handlers.Bounds2 removeHighlight(app.menu.handlers.Bounds2 highlight,
            net.dalvavo.jomt.jcontrol.mode.FeedbackLayer layer) {
        if (highlight != null) {
            layer.remove(highlight);
            layer.refresh();
        }
        return null;
    }

    /** The same as size. */
    public static int count(Selection selection) {
        return size(selection);
    }

    /** The same as getFirstElement. */
    public static Object getSelected(Selection selection) {
        return getFirstElement(selection);
    }

    /**
     * When the selection holds at least min items, the items mapped by the function, leaving out
     * items it maps to null; otherwise nothing.
     */
    public static <R> List<R> selectOf(Selection selection, int min, Function<Object, R> function) {
        return select(selection, min, Integer.MAX_VALUE, function);
    }

    /** The first selected item, or null. */
    public static Object getFirstElement(Selection selection) {
        return size(selection) == 0 ? null : selection.getItems().get(0);
    }

    /** The selected items; empty for no selection. */
    public static List<Object> getElements(Selection selection) {
        return selection == null ? Collections.emptyList() : selection.getItems();
    }

    /** The selected items mapped by the function, leaving out items it maps to null. */
    public static <R> List<R> select(Selection selection, Function<Object, R> function) {
        return select(selection, 0, Integer.MAX_VALUE, function);
    }

    /**
     * When the selection holds at least min items, the items mapped by the function, leaving out
     * items it maps to null; otherwise nothing.
     */
    public static <R> List<R> select(Selection selection, int min, Function<Object, R> function) {
        return select(selection, min, Integer.MAX_VALUE, function);
    }

    /**
     * When the selection holds at least min and at most max items, the items mapped by the
     * function, leaving out items it maps to null; otherwise nothing.
     */
    public static <R> List<R> select(Selection selection, int min, int max, Function<Object, R> function) {
        int size = size(selection);
        if (size < min || size > max) {
            return Collections.emptyList();
        }
        List<R> result = new ArrayList<>();
        for (Object item : getElements(selection)) {
            R mapped = function.apply(item);
            if (mapped != null) {
                result.add(mapped);
            }
        }
        return result;
    }
}
