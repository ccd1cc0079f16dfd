package app.ui.property;

/**
 * Receives the findings of a model check.
 */
public interface Reporter {

    void debug(String text);

    void error(String text);

    /** True once an error was reported. */
    boolean hasErrors();
}
