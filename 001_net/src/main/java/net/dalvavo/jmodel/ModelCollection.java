package net.dalvavo.jmodel;

import java.util.List;
import java.util.function.Predicate;

/**
 * A model whose objects may be searched.
 */
public interface ModelCollection {
    /**
     * The objects of the model the filter accepts, in containment order.
     */
    List<Object> findAll(Predicate<Object> filter);
}
