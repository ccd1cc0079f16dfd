/*
 * Turns bundle keys, arguments and IStatus objects into dialog text and sends it to five abstract
 * dialogs that an implementation supplies: two only show text, and three return the user's answer
 * as an int. Each default method builds its text with the private text helper, sometimes adding a
 * description or the status lines after a newline. It then picks a title (Warning, Error,
 * Information or Confirmation) and one of the dialogs. How the dialogs look, and which int each
 * answer maps to, is left entirely to the implementation.
 */
package net.dalvavo.jmodel;

import java.text.MessageFormat;

import app.menu.handlers.Messages;

import org.eclipse.core.runtime.IStatus;

/**
 * Shows messages to the user. An implementation supplies the five dialogs (information,
 * warning, option choice, yes/no and OK/cancel); the other methods look the text up in a
 * message bundle by key, fill in the arguments and show it in one of them.
 */
public interface MessagePresenter {

    void showInfo(String title, String message);

    void showWarning(String title, String message);

    int showOptionDialog(String dialogTitle, String message, Object[] enableChoice);

    int askYesNo(String title, String message);

    int askOkCancel(String title, String message);

    /**
     * The text under the key in the bundle, with the arguments filled in ({0}, {1} ...).
     */
    private static String text(String bundle, String key, Object... args) {
        // A key with no text in the bundle is shown as the key itself rather than as null.
        // Arguments are formatted only when at least one is given, so text without arguments keeps
        // any braces or quotes literally. With arguments, "Cannot open {0}" and "a.txt" give
        // "Cannot open a.txt".
        String text = Messages.getString(bundle, key);
        if (text == null) {
            text = key;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }

    /**
     * The status message, with the messages of its children on the following lines.
     */
    private static String statusText(IStatus status) {
        // String.valueOf turns a null status message into the text "null". Only direct children
        // are added, one per line, and not their own children. A status "Save failed" with
        // children "Disk full" and "Locked" gives three lines.
        StringBuilder text = new StringBuilder(String.valueOf(status.getMessage()));
        for (IStatus child : status.getChildren()) {
            text.append('\n').append(child.getMessage());
        }
        return text.toString();
    }

    default void showAlert(String bundle, String key) {
        showWarning("Warning", text(bundle, key));
    }

    default void showAlertWithDescription(String bundle, String key, String description) {
        showWarning("Warning", text(bundle, key) + "\n" + description);
    }

    default void showAlertWithArgs(String bundle, String key, Object[] args) {
        showWarning("Warning", text(bundle, key, args));
    }

    /**
     * Shows the text as it is, without looking anything up.
     */
    default void showPlain(String message) {
        showInfo("", message);
    }

    default void showNotice(String bundle, String key) {
        showInfo("Information", text(bundle, key));
    }

    default void showNoticeWithArg(String bundle, String key, String arg) {
        showInfo("Information", text(bundle, key, arg));
    }

    /**
     * Errors use the warning dialog too and differ from alerts only by their title.
     */
    default void showError(String bundle, String key) {
        showWarning("Error", text(bundle, key));
    }

    default void showErrorWithArg(String bundle, String key, String arg) {
        showWarning("Error", text(bundle, key, arg));
    }

    default void showErrorWithArgs(String bundle, String key, Object[] args) {
        showWarning("Error", text(bundle, key, args));
    }

    /**
     * Shows the status as an error or warning for those severities, otherwise as information.
     */
    default void showStatus(String bundle, IStatus status) {
        // Severity is compared numerically. WARNING and above go to the warning dialog, and
        // anything from ERROR up, CANCEL included, gets the Error title. OK and INFO go to the
        // information dialog.
        if (status.getSeverity() >= IStatus.WARNING) {
            showWarning(status.getSeverity() >= IStatus.ERROR ? "Error" : "Warning", statusText(status));
        } else {
            showInfo("Information", statusText(status));
        }
    }

    /**
     * The key's text comes first, then the status lines after a newline. The dialog is chosen by
     * the same severity rule as in showStatus.
     */
    default void showStatusWithKey(String bundle, String key, IStatus status) {
        String message = text(bundle, key) + "\n" + statusText(status);
        if (status.getSeverity() >= IStatus.WARNING) {
            showWarning(status.getSeverity() >= IStatus.ERROR ? "Error" : "Warning", message);
        } else {
            showInfo("Information", message);
        }
    }

    default void showStatusDetail(String bundle, String key, IStatus status) {
        showStatusWithKey(bundle, key, status);
    }

    /**
     * Asks whether to go on despite the status; the default response is given for an OK status
     * without asking.
     */
    default int askStatus(String bundle, String key, IStatus status, int defaultResponse) {
        // Only an OK severity skips the question. An INFO status is asked about like a warning,
        // under the Warning title.
        if (status.isOK()) {
            return defaultResponse;
        }
        return askOkCancel(status.getSeverity() >= IStatus.ERROR ? "Error" : "Warning",
                text(bundle, key) + "\n" + statusText(status));
    }

    /**
     * Only shows an information dialog and returns nothing, like showNotice.
     */
    default void askFeedback(String bundle, String key) {
        showInfo("Information", text(bundle, key));
    }

    default void askFeedbackWithArg(String bundle, String key, String arg) {
        showInfo("Information", text(bundle, key, arg));
    }

    default void askFeedbackWithDescription(String bundle, String key, String description) {
        showInfo("Information", text(bundle, key) + "\n" + description);
    }

    default void askFeedbackWithArgs(String bundle, String key, Object[] args) {
        showInfo("Information", text(bundle, key, args));
    }

    default void askFeedbackFormatted(String bundle, String key, Object[] args) {
        showInfo("Information", text(bundle, key, args));
    }

    /**
     * Gives back whatever int the implementation's yes/no dialog returns; confirmYesNo below does
     * exactly the same.
     */
    default int confirm(String bundle, String key) {
        return askYesNo("Confirmation", text(bundle, key));
    }

    default int confirmWithArg(String bundle, String key, String arg) {
        return askYesNo("Confirmation", text(bundle, key, arg));
    }

    default int confirmWithArgs(String bundle, String key, Object[] args) {
        return askYesNo("Confirmation", text(bundle, key, args));
    }

    default int confirmYesNo(String bundle, String key) {
        return askYesNo("Confirmation", text(bundle, key));
    }

    default int confirmYesNoWithArg(String bundle, String key, String arg) {
        return askYesNo("Confirmation", text(bundle, key, arg));
    }

    default int confirmYesNoWithArgs(String bundle, String key, Object[] args) {
        return askYesNo("Confirmation", text(bundle, key, args));
    }

    default int confirmOkCancel(String bundle, String key) {
        return askOkCancel("Confirmation", text(bundle, key));
    }

    default int confirmOkCancelWithArg(String bundle, String key, String arg) {
        return askOkCancel("Confirmation", text(bundle, key, arg));
    }

    default int confirmOkCancelWithArgs(String bundle, String key, Object[] args) {
        return askOkCancel("Confirmation", text(bundle, key, args));
    }
}
