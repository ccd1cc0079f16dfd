package app.menu.handlers;

import java.util.function.Function;

/**
 * Selection filters by type: each maps an item to itself when it is an instance of the type, an
 * item of a diagram's canvas to what it shows when that is one, and to null otherwise, so the
 * selection helpers leave it out.
 */
public final class TypeFilters {

    private TypeFilters() {
    }

    public static <T> Function<Object, T> ofType(Class<T> type) {
        return item -> type.isInstance(item) ? type.cast(item)
                : item instanceof DiagramItem ? Adapters2.adaptModel((DiagramItem) item, type) : null;
    }

    public static <T> Function<Object, T> cast(Class<T> type) {
        return ofType(type);
    }
}
