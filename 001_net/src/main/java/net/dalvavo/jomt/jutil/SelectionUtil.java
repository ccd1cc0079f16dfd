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
    public static int size(Selection selection) {
        return selection == null ? 0 : selection.getItems().size();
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
        for (Object item : selection.getItems()) {
            R mapped = function.apply(item);
            if (mapped != null) {
                result.add(mapped);
            }
        }
        return result;
    }
}
