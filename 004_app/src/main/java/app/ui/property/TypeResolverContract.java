package app.ui.property;

/**
 * Decides which model objects may be offered as types in a type choice.
 *
 * @param <T> the kind of object the choice is made among
 */
public interface TypeResolverContract<T> {

    /** Whether the object may be offered. */
    boolean matches(T object);

    /** The kind of object the choice is made among; others are not offered. */
    Class<T> getElementType();
}
