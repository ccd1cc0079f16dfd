package app.ui.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import app.ui.InteractiveView;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.SearchResultView;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.DiagramEditor;

/**
 * Queries on selections and on the elements they hold.
 */
public final class SelectionQuery {

    private SelectionQuery() {
    }

    /** True for no selection and for a selection without items. */
    public static boolean isEmpty(Selection selection) {
        return selection == null || selection.isEmpty();
    }

    /** The items of the selection in order; empty for no selection. */
    public static List<Object> asList(Selection selection) {
        return selection == null ? Collections.emptyList() : selection.getItems();
    }

    public static Iterable<Object> iterate(Selection selection) {
        return asList(selection);
    }

    public static Iterable<Object> elementsOf(Selection selection) {
        return asList(selection);
    }

    /**
     * When the selection holds at least min and at most max items, the items mapped by the
     * function, leaving out those it maps to null; otherwise an empty list.
     */
    public static <R> List<R> find(Selection selection, int min, int max, Function<Object, R> function) {
        List<Object> items = asList(selection);
        if (items.size() < min || items.size() > max) {
            return Collections.emptyList();
        }
        List<R> result = new ArrayList<R>();
        for (Object item : items) {
            R mapped = function.apply(item);
            if (mapped != null) {
                result.add(mapped);
            }
        }
        return result;
    }

    /** As find: the mapped items of a selection of min to max items. */
    public static <R> List<R> select(Selection selection, int min, int max, Function<Object, R> function) {
        return find(selection, min, max, function);
    }

    /** As find, on the selection shown in the widget. */
    public static <R> List<R> find(Widget widget, int min, int max, Function<Object, R> function) {
        return find(selectionOf(widget), min, max, function);
    }

    /** As find, on the selection shown in the widget. */
    public static <R> List<R> findSelected(Widget widget, int min, int max, Function<Object, R> function) {
        return find(selectionOf(widget), min, max, function);
    }

    /**
     * The selection shown in the widget: that of a search result view, an interactive view, a
     * diagram editor or a diagram view's canvas; an empty selection for any other widget.
     */
    private static Selection selectionOf(Object widget) {
        Selection selection = null;
        if (widget instanceof Selection) {
            selection = (Selection) widget;
        } else if (widget instanceof SearchResultView) {
            selection = ((SearchResultView) widget).getSelection();
        } else if (widget instanceof InteractiveView) {
            selection = ((InteractiveView) widget).getSelection();
        } else if (widget instanceof DiagramEditor) {
            selection = ((DiagramEditor) widget).getSelection();
        } else if (widget instanceof net.dalvavo.jomt.jview.DiagramView.SelectionWidget) {
            // a diagram view's canvas: the models of its selected items (a topic item's topic)
            selection = new Selection(((net.dalvavo.jomt.jview.DiagramView.SelectionWidget) widget).getSelectedElements());
        } else if (widget instanceof DiagramWidget) {
            List<?> items = ((DiagramWidget) widget).saveSelection();
            selection = items == null ? null : new Selection(items);
        }
        return selection != null ? selection : new Selection();
    }

    /** All items selected in the widget, mapped by the function, leaving out those it maps to null. */
    public static <R> List<R> findAllSelected(Object widget, Function<Object, R> function) {
        return find(selectionOf(widget), 0, Integer.MAX_VALUE, function);
    }

    /** As findAllSelected. */
    public static <R> List<R> findSelected(Object widget, Function<Object, R> function) {
        return findAllSelected(widget, function);
    }

    /** As findAllSelected. */
    public static <R> List<R> select(Object widget, Function<Object, R> function) {
        return findAllSelected(widget, function);
    }

    /** As find, on the selection shown in the widget. */
    public static <R> List<R> selectBetween(Object widget, int min, int max, Function<Object, R> function) {
        return find(selectionOf(widget), min, max, function);
    }

    /** The mapped items when at least min items are selected in the widget; otherwise empty. */
    public static <R> List<R> selectAtLeast(Object widget, int min, Function<Object, R> function) {
        return find(selectionOf(widget), min, Integer.MAX_VALUE, function);
    }

    /** The items that are of the given type, in order. */
    public static <T> List<T> ofType(Iterable<?> items, Class<T> type) {
        List<T> result = new ArrayList<T>();
        if (items != null) {
            Iterables.addAll(result, Iterables.filter(items, type));
        }
        return result;
    }

    /** The remaining elements of the iterator that are of the given type, in order. */
    public static <T> Iterator<T> ofType(Iterator<?> elements, Class<T> type) {
        if (elements == null) {
            return Collections.emptyIterator();
        }
        return Iterators.filter(elements, type);
    }
}
