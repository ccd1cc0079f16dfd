package app.menu.handlers;

/**
 * Hands an object, such as the source of an event or the source objects of a copy, to the
 * caller as the type the caller knows it to have.
 */
public final class SourceCaster {

    private SourceCaster() {
    }

    /** The same object, as the type the caller expects; nothing is copied or checked. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object source) {
        return (T) source;
    }
}
