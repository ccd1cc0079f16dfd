/*
 * Shows localized messages as Swing dialogs. Each public method builds its text with text(), then
 * hands it to show for a message dialog, to ask for a confirm dialog, or, in askStatus, shows the
 * dialog itself. A status is flattened into lines by describe, and its severity picks the dialog
 * icon through typeOf. Every dialog path checks for a headless environment first and only logs
 * there. The class keeps no state besides the static logger, and the parent is whichever window is
 * active at the moment of the call.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows messages as dialogs over the active window. A message is looked up by bundle name and
 * key; {0}, {1}... in it are filled from the arguments. Where there is no display the message is
 * only logged, and questions answer JOptionPane.CLOSED_OPTION.
 */
public class MessagePresenter {

    private static final Logger LOG = LoggerFactory.getLogger(MessagePresenter.class);

    private static final String TITLE_ERROR = "Error";
    private static final String TITLE_WARNING = "Warning";
    private static final String TITLE_INFO = "Information";
    private static final String TITLE_CONFIRM = "Confirm";

    /**
     * A null key skips the lookup and gives "". A lookup that returns null falls back to the key
     * itself. Without arguments the text is shown as found, so braces and apostrophes stay
     * literal. With arguments, MessageFormat fills the placeholders: "Saved {0}" with {"a.xml"}
     * gives "Saved a.xml".
     */
    private static String text(String bundle, String key, Object[] args) {
        String message = key == null ? "" : Messages.getString(bundle, key);
        if (message == null) {
            message = key;
        }
        return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
    }

    /**
     * May be null when none of the application's windows is active; JOptionPane then centres the
     * dialog on its default frame.
     */
    private static Component parent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * JOptionPane cannot open a dialog without a display, so the title and message are logged at
     * info level instead.
     */
    private static void show(Object message, String title, int type) {
        if (GraphicsEnvironment.isHeadless()) {
            LOG.info("{}: {}", title, message);
            return;
        }
        JOptionPane.showMessageDialog(parent(), message, title, type);
    }

    /**
     * Without a display, CLOSED_OPTION is returned, which equals none of the YES, NO, OK or CANCEL
     * answers.
     */
    private static int ask(String message, int optionType) {
        if (GraphicsEnvironment.isHeadless()) {
            LOG.info("{}: {}", TITLE_CONFIRM, message);
            return JOptionPane.CLOSED_OPTION;
        }
        return JOptionPane.showConfirmDialog(parent(), message, TITLE_CONFIRM, optionType,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** The message with a scrollable, copyable description under it. */
    private static Object[] withDescription(String message, String description) {
        // Eight rows by fifty columns, read-only but still selectable, so the text can be copied.
        // JOptionPane stacks the elements of the returned array, with the message above the scroll
        // pane.
        JTextArea area = new JTextArea(description, 8, 50);
        area.setEditable(false);
        return new Object[] { message, new JScrollPane(area) };
    }

    /**
     * Goes one level deep: the status message on the first line ("" when null), then each direct
     * child message on its own line. A status "Failed" with children "a" and "b" gives
     * "Failed\na\nb".
     */
    private static String describe(IStatus status) {
        StringBuilder sb = new StringBuilder(status.getMessage() == null ? "" : status.getMessage());
        for (IStatus child : status.getChildren()) {
            sb.append('\n').append(child.getMessage());
        }
        return sb.toString();
    }

    /**
     * Only ERROR and WARNING get their own icons. OK, INFO, CANCEL and any other severity show the
     * information icon.
     */
    private static int typeOf(IStatus status) {
        switch (status.getSeverity()) {
        case IStatus.ERROR:
            return JOptionPane.ERROR_MESSAGE;
        case IStatus.WARNING:
            return JOptionPane.WARNING_MESSAGE;
        default:
            return JOptionPane.INFORMATION_MESSAGE;
        }
    }

    // ---- alerts (warnings)

    public void showAlert(String bundle, String key) {
        show(text(bundle, key, null), TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
    }

    public void showAlertWithArgs(String bundle, String key, Object[] args) {
        show(text(bundle, key, args), TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
    }

    public void showAlertWithDescription(String bundle, String key, String description) {
        show(withDescription(text(bundle, key, null), description), TITLE_WARNING, JOptionPane.WARNING_MESSAGE);
    }

    /** Shows the text as it is, without lookup. */
    public void showPlain(String message) {
        // PLAIN_MESSAGE shows no icon, and since the text is not formatted, braces appear as
        // typed.
        show(message, TITLE_INFO, JOptionPane.PLAIN_MESSAGE);
    }

    // ---- notices and information

    public void showNotice(String bundle, String key) {
        show(text(bundle, key, null), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public void showNoticeWithArg(String bundle, String key, String arg) {
        show(text(bundle, key, new Object[] { arg }), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public void showInfo(String bundle, String key) {
        show(text(bundle, key, null), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    // ---- errors

    public void showError(String bundle, String key) {
        show(text(bundle, key, null), TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorWithArg(String bundle, String key, String arg) {
        show(text(bundle, key, new Object[] { arg }), TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorWithArgs(String bundle, String key, Object[] args) {
        show(text(bundle, key, args), TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    // ---- statuses

    public void showStatus(String bundle, IStatus status) {
        show(describe(status), TITLE_INFO, typeOf(status));
    }

    public void showStatusWithKey(String bundle, String key, IStatus status) {
        // The status message fills placeholder {0} of the looked-up text, and the status severity
        // picks the icon.
        show(text(bundle, key, new Object[] { status.getMessage() }), TITLE_INFO, typeOf(status));
    }

    /** The message, with the status and its children listed under it. */
    public void showStatusDetail(String bundle, String key, IStatus status) {
        // The looked-up text stays on top, and the flattened status goes in the scrollable area
        // below it.
        show(withDescription(text(bundle, key, null), describe(status)), TITLE_INFO, typeOf(status));
    }

    /**
     * Asks a Yes/No question about the status; without a display the default response is
     * returned.
     */
    public int askStatus(String bundle, String key, IStatus status, int defaultResponse) {
        // Unlike ask, the headless path returns the caller's default answer rather than
        // CLOSED_OPTION.
        if (GraphicsEnvironment.isHeadless()) {
            LOG.info("{}: {}", TITLE_CONFIRM, describe(status));
            return defaultResponse;
        }
        // The status severity sets the icon of this Yes/No dialog, while the title stays
        // "Confirm".
        return JOptionPane.showConfirmDialog(parent(),
                withDescription(text(bundle, key, null), describe(status)), TITLE_CONFIRM,
                JOptionPane.YES_NO_OPTION, typeOf(status));
    }

    // ---- feedback (messages asking the user to report something)

    public void askFeedback(String bundle, String key) {
        // Despite their prefix, the feedback methods show information dialogs and return nothing.
        show(text(bundle, key, null), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public void askFeedbackWithArg(String bundle, String key, String arg) {
        show(text(bundle, key, new Object[] { arg }), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public void askFeedbackWithArgs(String bundle, String key, Object[] args) {
        show(text(bundle, key, args), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Builds and shows the same dialog as askFeedbackWithArgs.
     */
    public void askFeedbackFormatted(String bundle, String key, Object[] args) {
        show(text(bundle, key, args), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public void askFeedbackWithDescription(String bundle, String key, String description) {
        show(withDescription(text(bundle, key, null), description), TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    // ---- questions; each returns the JOptionPane answer

    /** Yes/No/Cancel. */
    public int confirm(String bundle, String key) {
        // Returns YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the dialog is
        // closed without an answer.
        return ask(text(bundle, key, null), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public int confirmWithArg(String bundle, String key, String arg) {
        return ask(text(bundle, key, new Object[] { arg }), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public int confirmWithArgs(String bundle, String key, Object[] args) {
        return ask(text(bundle, key, args), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public int confirmYesNo(String bundle, String key) {
        // A Yes/No dialog can only answer YES_OPTION or NO_OPTION, or CLOSED_OPTION when it is
        // closed.
        return ask(text(bundle, key, null), JOptionPane.YES_NO_OPTION);
    }

    public int confirmYesNoWithArg(String bundle, String key, String arg) {
        return ask(text(bundle, key, new Object[] { arg }), JOptionPane.YES_NO_OPTION);
    }

    public int confirmYesNoWithArgs(String bundle, String key, Object[] args) {
        return ask(text(bundle, key, args), JOptionPane.YES_NO_OPTION);
    }

    public int confirmOkCancel(String bundle, String key) {
        // OK_OPTION has the same value as YES_OPTION, so callers can test either constant.
        return ask(text(bundle, key, null), JOptionPane.OK_CANCEL_OPTION);
    }

    public int confirmOkCancelWithArg(String bundle, String key, String arg) {
        return ask(text(bundle, key, new Object[] { arg }), JOptionPane.OK_CANCEL_OPTION);
    }

    public int confirmOkCancelWithArgs(String bundle, String key, Object[] args) {
        return ask(text(bundle, key, args), JOptionPane.OK_CANCEL_OPTION);
    }
}
