package app.menu.handlers;

/**
 * Options of commands that copy model elements, set on their {@link ReferenceCommandFactory}.
 */
public final class ReferenceOptions {

    private ReferenceOptions() {
    }

    /** How a copy refers to elements outside what is copied. */
    public enum Kind {
        /** The copy refers to the same elements as the original. */
        DEFAULT
    }
}
