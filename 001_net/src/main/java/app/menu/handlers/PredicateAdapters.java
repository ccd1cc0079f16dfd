package app.menu.handlers;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Turns predicates into selection mapping steps. A step passes an item on when the predicate
 * accepts it and maps it to null otherwise; a null item (left out by an earlier step) stays null.
 */
public final class PredicateAdapters {

    private PredicateAdapters() {
    }

    public static <T> Function<T, T> filter(Predicate<? super T> predicate) {
        return item -> item != null && predicate.test(item) ? item : null;
    }

    public static <T> Function<T, T> of(Predicate<? super T> predicate) {
        return filter(predicate);
    }

    public static <T> Function<T, T> filtering(Predicate<? super T> predicate) {
        return filter(predicate);
    }

    public static <T> Function<T, T> adapt(Predicate<? super T> predicate) {
        return filter(predicate);
    }

    public static <T> Function<Object, T> instanceOf(Class<T> type) {
        return TypeFilters.ofType(type);
    }
}
