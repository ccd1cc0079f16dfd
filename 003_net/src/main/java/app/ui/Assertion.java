package app.ui;

/**
 * Marks code that must not be reached.
 */
public final class Assertion {

    private Assertion() {
    }

    /**
     * Always fails with an AssertionError.
     */
    public static void fail() {
        throw new AssertionError("unreachable code reached");
    }
}
