package common;

import java.util.Collection;

/**
 * A tree content provider whose content can be extended by decorators.
 */
public interface DecoratorProvider {

    /**
     * Adds the decorators; one already added is not added twice.
     */
    void add(Collection<? extends Decorator> decorators);

    void remove(Collection<? extends Decorator> decorators);
}
