package app.menu.handlers;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reporting of internal errors: to the application log, to the debug log file the initializer
 * opens (setWriter), and, while showErrors is on and there is a display, in a message dialog.
 */
public class ErrorUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ErrorUtil.class);

    /**
     * When set, a merge only compares and leaves the diagram editors open.
     */
    public static boolean compareOnly = false;

    /**
     * Whether errors are shown in dialogs; switched off during work that must not stop for them.
     */
    public static boolean showErrors = true;

    private static PrintWriter writer;

    public static synchronized void setWriter(PrintWriter newWriter) {
        writer = newWriter;
    }

    /**
     * Writes the text to the debug log file, when one is open.
     */
    public static synchronized void writeLine(String text) {
        if (writer != null) {
            writer.println(text);
            writer.flush();
        }
    }

    public static void warn(String message) {
        LOG.warn(message);
        writeLine("WARN: " + message);
    }

    public static void logError(String message) {
        LOG.error(message);
        writeLine("ERROR: " + message);
    }

    /**
     * Logs the error and shows it in a dialog, unless dialogs are off.
     */
    public static void showError(String message) {
        logError(message);
        if (showErrors && !GraphicsEnvironment.isHeadless() && !AppContext.isBatchMode()
                && !AppContext.isCommandLineMode()) {
            Runnable dialog = () -> JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
            if (SwingUtilities.isEventDispatchThread()) {
                dialog.run();
            } else {
                SwingUtilities.invokeLater(dialog);
            }
        }
    }

    public static void report(String message) {
        showError(message);
    }

    public static void reportError(String message) {
        showError(message);
    }

    /**
     * Logs a state the program should never reach, with the stack of the caller.
     */
    public static void reportUnexpected() {
        IllegalStateException e = new IllegalStateException("unexpected state");
        LOG.error(e.getMessage(), e);
        writeLine("ERROR: " + e.getMessage());
    }

    /**
     * Logs that a resource the program needs could not be had, with the stack of the caller.
     */
    public static void handleError() {
        IllegalStateException e = new IllegalStateException("required resource missing");
        LOG.error(e.getMessage(), e);
        writeLine("ERROR: " + e.getMessage());
    }

    /**
     * Stops an action that cannot go on.
     *
     * @throws IllegalStateException always
     */
    public static void fail() {
        fail("impossible action");
    }

    /**
     * Stops an action that cannot go on.
     *
     * @throws IllegalStateException always, with the message
     */
    public static void fail(String message) {
        logError(message);
        throw new IllegalStateException(message);
    }

    /**
     * Marks code that must never run.
     *
     * @throws IllegalStateException always
     */
    public static void unreachable() {
        fail("unreachable code reached");
    }
}
