package app.menu.handlers;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * Narrows streams and collections to the elements of one type.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /** The elements of the stream that are instances of the type, cast to it. */
    public static <T> Stream<T> ofType(Stream<?> stream, Class<T> type) {
        return stream.filter(type::isInstance).map(type::cast);
    }

    /** The elements of the collection that are instances of the type, cast to it. */
    public static <T> Stream<T> ofType(Collection<?> collection, Class<T> type) {
        return ofType(collection.stream(), type);
    }

    /** The object alone when it is an instance of the type, else nothing. */
    public static <T> Stream<T> ofType(Object object, Class<T> type) {
        return type.isInstance(object) ? Stream.of(type.cast(object)) : Stream.empty();
    }
}
