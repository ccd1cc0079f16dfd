/*
 * Handles uncaught throwables: an out-of-memory error is logged and shown once in a modal dialog,
 * and anything else goes to ErrorReporter.report. If reporting itself throws, the original
 * throwable is logged instead.
 */
package net.dalvavo.jomt.jutil;

import javax.swing.JOptionPane;

import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CrashHandler.class);

    /**
     * Set before the dialog opens, so later out-of-memory errors in this JVM return early and do
     * not open another dialog.
     */
    private static boolean outOfMemoryShown;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable instanceof OutOfMemoryError) {
            showOutOfMemory(throwable);
        } else {
            try {
                ErrorReporter.report(throwable);
            } catch (Throwable ex) {
                LOG.error("UNCAUGHT EXCEPTION HAS OCCURRED!!", throwable);
                // Skips a second log entry when the reporting failure just wraps the original
                // throwable.
                if (ex.getCause() != throwable) {
                    LOG.error("error has occurred in bug report.", ex);
                }
            }
        }
    }

    private static void showOutOfMemory(Throwable throwable) {
        if (outOfMemoryShown) {
            return;
        }
        outOfMemoryShown = true;
        LOG.error("error has occurred.", throwable);
        JOptionPane.showMessageDialog(null,
                "Failed due to out of memory. Increase the heap size and restart Dalvavo.",
                "[OutOfMemory] Increase heap size and restart Dalvavo.", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Opens the out-of-memory dialog with a new error, so it can be shown without a real memory
     * failure.
     */
    public static void main(String[] args) {
        showOutOfMemory(new OutOfMemoryError());
    }
}
