package common;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Streams over iterators.
 */
public final class IteratorUtil {

    private IteratorUtil() {
    }

    /** The elements the iterator still gives that pass the test, in order. */
    public static <T> Stream<T> filter(Iterator<T> iterator, Predicate<? super T> test) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false)
                .filter(test);
    }
}
