package app.menu.handlers;

import java.util.function.Function;

/**
 * Maps a selected item to the given type: the item itself when it is an instance, else null.
 */
public final class TypeFunctions {

    private TypeFunctions() {
    }

    public static <T> Function<Object, T> asType(Class<T> type) {
        return TypeFilters.ofType(type);
    }
}
