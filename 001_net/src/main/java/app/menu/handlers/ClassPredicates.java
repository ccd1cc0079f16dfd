package app.menu.handlers;

import java.util.function.Function;

/**
 * Keeps the selected items of one class: an item maps to itself when it is an instance, else to
 * null.
 */
public final class ClassPredicates {

    private ClassPredicates() {
    }

    public static <T> Function<Object, T> ofType(Class<T> type) {
        return TypeFilters.ofType(type);
    }
}
