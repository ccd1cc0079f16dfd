package net.dalvavo.jomt.jview;

/**
 * Reports exceptions caught by the file dialogs.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(Exception e) {
        ErrorReporter.report(e);
    }
}
