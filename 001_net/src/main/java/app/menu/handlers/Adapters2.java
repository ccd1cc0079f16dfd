package app.menu.handlers;

import java.util.function.Function;

import org.eclipse.core.runtime.Adapters;

/**
 * Adapts selected items to a type: the item itself when it is an instance, else the adapter it
 * (or the adapter manager) gives for the type.
 */
public final class Adapters2 {

    private Adapters2() {
    }

    public static <T> T adapt(Object item, Class<T> type) {
        if (item == null) {
            return null;
        }
        return Adapters.adapt(item, type);
    }

    public static <T> Function<Object, T> ofType(Class<T> type) {
        return item -> adapt(item, type);
    }
}
