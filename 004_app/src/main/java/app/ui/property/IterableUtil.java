package app.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for iterables.
 */
public final class IterableUtil {

    private IterableUtil() {
    }

    /** The elements of the iterable in a new list, in order. */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        List<T> list = new ArrayList<T>();
        for (T element : iterable) {
            list.add(element);
        }
        return list;
    }
}
