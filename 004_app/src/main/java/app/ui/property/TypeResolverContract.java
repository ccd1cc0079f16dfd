package app.ui.property;

import java.util.function.Predicate;

/**
 * Decides which model objects may be offered as types in a type choice. As a predicate it takes
 * any object: those of the element type that it matches.
 *
 * @param <T> the kind of object the choice is made among
 */
public interface TypeResolverContract<T> extends Predicate<Object> {

    /** Whether the object may be offered. */
    boolean matches(T object);

    /** The kind of object the choice is made among; others are not offered. */
    Class<T> getElementType();

    /** True for an object of the element type that matches. */
    @Override
    default boolean test(Object object) {
        Class<T> type = getElementType();
        return type != null && type.isInstance(object) && matches(type.cast(object));
    }
}
