package app.ui.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import net.dalvavo.golf.widget.Selection;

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
