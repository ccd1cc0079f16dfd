package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports errors and asks questions through dialogs parented by the main window. Messages are
 * looked up by bundle name ("app", "uml", ...) and key. In batch mode, and where there is no
 * display, nothing is shown: messages only go to the log, and questions answer with the first
 * option.
 */
public class ErrorReporter {

    private static final Logger LOG = LoggerFactory.getLogger(ErrorReporter.class);

    private static final String TITLE_ERROR = "Error";
    private static final String TITLE_WARNING = "Warning";
    private static final String TITLE_MESSAGE = "Message";
    private static final String TITLE_CONFIRM = "Confirm";

    private static ErrorReporter instance;

    private static Component parentComponent;

    private static boolean batchMode = false;

    /** Stack traces of reported exceptions are written here as well as to the log. */
    private final PrintWriter defaultWriter = new PrintWriter(System.err);

    private PrintWriter writer = defaultWriter;

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public static void setParentComponent(Component component) {
        parentComponent = component;
    }

    public static void setBatchMode(boolean value) {
        batchMode = value;
    }

    public static boolean isBatchMode() {
        return batchMode;
    }

    /**
     * True when no dialog can or may be shown.
     */
    public static boolean isHeadless() {
        return batchMode || GraphicsEnvironment.isHeadless();
    }

    /**
     * A null writer keeps the current one.
     */
    public void setWriter(PrintWriter writer) {
        if (writer != null) {
            this.writer = writer;
        }
    }

    /**
     * Flushes the writer and closes it unless it is the default one on standard error; later
     * reports go to the log only.
     */
    public void dispose() {
        if (writer != null) {
            writer.flush();
            if (writer != defaultWriter) {
                writer.close();
            }
            writer = null;
        }
    }

    /**
     * The text for the key in the bundle. A key with no text is returned as it is, so a message
     * passed in place of a key is shown unchanged.
     */
    public static String getMessage(String bundle, String key) {
        if (key == null) {
            return "";
        }
        String text = null;
        try {
            text = Messages.getString(bundle, key);
        } catch (RuntimeException e) {
            LOG.debug("no message {} in {}", key, bundle);
        }
        return text == null ? key : text;
    }

    /**
     * The text for the key with {0}, {1}... filled from the arguments.
     */
    public static String formatMessage(String bundle, String key, Object[] args) {
        String text = getMessage(bundle, key);
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text, args);
    }

    private void write(Throwable t) {
        if (writer != null) {
            t.printStackTrace(writer);
            writer.flush();
        }
    }

    private static void showDialog(String text, String title, int messageType) {
        if (isHeadless()) {
            LOG.info("{}: {}", title, text);
            return;
        }
        // a job's thread leaves the modal dialog to the event thread, which may be waiting for the job
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> showDialog(text, title, messageType));
            return;
        }
        JOptionPane.showMessageDialog(parentComponent, text, title, messageType);
    }

    private static int askDialog(String text, int optionType) {
        return askDialog(text, TITLE_CONFIRM, optionType);
    }

    private static int askDialog(String text, String title, int optionType) {
        if (isHeadless()) {
            LOG.info("{}: {} -> {}", title, text, 0);
            return 0;
        }
        return JOptionPane.showConfirmDialog(parentComponent, text, title, optionType,
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Logs the throwable with its stack trace and tells the user an unexpected error occurred.
     */
    public static void report(Throwable t) {
        LOG.error("error has occurred.", t);
        getInstance().write(t);
        String text = t.getMessage() == null ? t.toString() : t.getClass().getName() + ": " + t.getMessage();
        showDialog(text, TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    public static void report(String bundle, String key) {
        showError(bundle, key);
    }

    /**
     * Logs the throwable and writes its stack trace; no dialog.
     */
    public static void logError(Throwable t) {
        LOG.error("error has occurred.", t);
        getInstance().write(t);
    }

    public static void reportError(Throwable t) {
        report(t);
    }

    public static void reportError(String bundle, String key) {
        showError(bundle, key);
    }

    public static void reportWarning(String bundle, String key) {
        showWarning(bundle, key);
    }

    public static void showError(Throwable t) {
        report(t);
    }

    public static void showError(String bundle, String key, Object... args) {
        String text = formatMessage(bundle, key, args);
        LOG.warn(text);
        showDialog(text, TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    /** The same as {@link #showError(String, String, Object...)} without arguments. */
    public static void showErrorMessage(String bundle, String key) {
        showError(bundle, key);
    }

    public static void showWarning(String bundle, String key) {
        String text = getMessage(bundle, key);
        LOG.warn(text);
        showDialog(text, TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
    }

    public static void showMessage(String bundle, String key, Object... args) {
        showDialog(formatMessage(bundle, key, args), TITLE_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showNotice(String bundle, String key) {
        showDialog(getMessage(bundle, key), TITLE_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows the message text under the title. */
    public static void showInfo(String title, String message) {
        showDialog(message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Lets the user pick one of the choices; gives the index picked, -1 for a closed dialog, and
     * 0 when nothing can be shown.
     */
    public static int showOptionDialog(String title, String message, Object[] choices) {
        if (isHeadless()) {
            LOG.info("{}: {} -> {}", title, message, 0);
            return 0;
        }
        return JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, choices, choices != null && choices.length > 0 ? choices[0] : null);
    }

    /** Yes/No question with the message text; YES_OPTION when nothing can be shown. */
    public static int askYesNo(String title, String message) {
        return askDialog(message, title, JOptionPane.YES_NO_OPTION);
    }

    /** OK/Cancel question with the message text; OK_OPTION when nothing can be shown. */
    public static int askOkCancel(String title, String message) {
        return askDialog(message, title, JOptionPane.OK_CANCEL_OPTION);
    }

    /**
     * Tells the user that an operation was cancelled.
     */
    public static void cancelNotice(String bundle, String key) {
        showDialog(getMessage(bundle, key), TITLE_MESSAGE, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Yes/No/Cancel question: 0 yes, 1 no, 2 cancel, -1 for a closed dialog; 0 when nothing can be
     * shown.
     */
    public static int confirm(String bundle, String key) {
        return askDialog(getMessage(bundle, key), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Yes/No question, such as "continue from the first?": 0 (yes) to go on, as its callers read
     * it; 0 when nothing can be shown.
     */
    public static int showConfirm(String bundle, String key) {
        return showConfirmDialog(bundle, key);
    }

    /**
     * Yes/No question; returns the JOptionPane answer, YES_OPTION when nothing can be shown.
     */
    public static int ask(String bundle, String key) {
        return askDialog(getMessage(bundle, key), JOptionPane.YES_NO_OPTION);
    }

    /** The same question as confirm. */
    public static int askYesNoCancel(String bundle, String key) {
        return confirm(bundle, key);
    }

    /**
     * Yes/No question where 0 is the first option; a closed dialog gives a negative value.
     */
    public static int askChoice(String bundle, String key) {
        return askDialog(getMessage(bundle, key), JOptionPane.YES_NO_OPTION);
    }

    /**
     * Yes/No question; 0 (yes) when nothing can be shown.
     */
    public static int showConfirmDialog(String bundle, String key) {
        return askDialog(getMessage(bundle, key), JOptionPane.YES_NO_OPTION);
    }

    /**
     * Yes/No question with {0}, {1}... of the message filled from the arguments; 0 (yes) when
     * nothing can be shown.
     */
    public static int showConfirmDialog(String bundle, String key, Object[] args) {
        return askDialog(formatMessage(bundle, key, args), JOptionPane.YES_NO_OPTION);
    }

    /**
     * Shows the message, {0}, {1}... filled from the arguments, with Yes and No and gives the
     * index of the answer; 0 (yes) when nothing can be shown.
     */
    public static int showDialog(String bundle, String key, Object[] args) {
        return showConfirmDialog(bundle, key, args);
    }

    /**
     * Shows the message with OK and Cancel and gives the index of the answer; 0 when nothing can
     * be shown.
     */
    public static int chooseOption(String bundle, String key) {
        return askDialog(getMessage(bundle, key), JOptionPane.OK_CANCEL_OPTION);
    }

    /**
     * Warning with {0}, {1}... of the message filled from the arguments.
     */
    public static void warn(String bundle, String key, String[] args) {
        String text = formatMessage(bundle, key, args);
        LOG.warn(text);
        showDialog(text, TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Tells the user the operation does not apply to the selected element.
     */
    public static void notifyUnsupported() {
        String text = "The operation is not supported for the selected element.";
        LOG.info(text);
        showDialog(text, TITLE_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows what a finished job reported: errors as error dialogs, warnings as warnings.
     * Cancelled and successful jobs show nothing.
     */
    public static void reportJobResult(Job job, IStatus status) {
        if (status == null || status.isOK() || status.getSeverity() == IStatus.CANCEL) {
            return;
        }
        String name = job == null ? "" : job.getName();
        String text = name.isEmpty() ? status.getMessage() : name + ": " + status.getMessage();
        if (status.getException() != null) {
            LOG.error(text, status.getException());
            getInstance().write(status.getException());
        }
        if (status.getSeverity() == IStatus.ERROR) {
            showDialog(text, TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
        } else if (status.getSeverity() == IStatus.WARNING) {
            showDialog(text, TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
        } else {
            LOG.info(text);
        }
    }
}
