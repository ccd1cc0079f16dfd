package app.ui.property;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.eclipse.emf.common.util.TreeIterator;

/**
 * Streams over the nodes of a tree iteration, in the iteration's order.
 */
public final class TreeStreams {

    private TreeStreams() {
    }

    public static <T> Stream<T> stream(Iterator<T> iterator) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false);
    }

    /**
     * The nodes of the iteration; a node that prune accepts is given, but its descendants are
     * skipped.
     */
    public static Stream<Object> streamPruning(TreeIterator<?> iterator, Predicate<Object> prune) {
        Iterator<Object> pruning = new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                Object node = iterator.next();
                if (prune.test(node)) {
                    iterator.prune();
                }
                return node;
            }
        };
        return stream(pruning);
    }
}
