package net.dalvavo.jomt.jview;

import javax.swing.JOptionPane;

/**
 * Short entry points of the mind-map commands for logging failures and telling the user about
 * them; the dialogs and the log go through {@link ErrorReporter}. Messages are named by bundle
 * ("app", "uml") and key; a text passed in place of a key is shown as it is.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    /** Logs the throwable with its stack trace and tells the user. */
    public static void log(Throwable t) {
        ErrorReporter.report(t);
    }

    /** Shows the message of the bundle as a warning. */
    public static void log(String bundle, String key) {
        ErrorReporter.showWarning(bundle, key);
    }

    /** Logs the exception with its stack trace; no dialog. */
    public static void logException(Throwable t) {
        ErrorReporter.logError(t);
    }

    /** Tells the user the message of the bundle. */
    public static void logMessage(String bundle, String key) {
        ErrorReporter.showMessage(bundle, key);
    }

    public static void showMessage(String bundle, String key) {
        ErrorReporter.showMessage(bundle, key);
    }

    public static void showResourceMessage(String bundle, String key) {
        ErrorReporter.showError(bundle, key);
    }

    public static void showWarning(String bundle, String key) {
        ErrorReporter.showWarning(bundle, key);
    }

    /**
     * Shows the message of the bundle as an error and gives the answer of the dialog (OK_OPTION
     * when nothing can be shown).
     */
    public static int getMessage(String bundle, String key) {
        ErrorReporter.showError(bundle, key);
        return JOptionPane.OK_OPTION;
    }

    /** Yes/No/Cancel question: 0 yes, 1 no, 2 cancel, -1 closed; 0 when nothing can be shown. */
    public static int showOptions(String bundle, String key) {
        String text = ErrorReporter.getMessage(bundle, key);
        return ErrorReporter.showOptionDialog("Confirm", text,
                new Object[] { UIManagerText.YES, UIManagerText.NO, UIManagerText.CANCEL });
    }

    /** OK/Cancel question; 0 is OK. */
    public static int confirm(String bundle, String key) {
        return ErrorReporter.confirm(bundle, key);
    }

    private static final class UIManagerText {
        static final String YES = text("OptionPane.yesButtonText", "Yes");
        static final String NO = text("OptionPane.noButtonText", "No");
        static final String CANCEL = text("OptionPane.cancelButtonText", "Cancel");

        private static String text(String key, String fallback) {
            String value = javax.swing.UIManager.getString(key);
            return value == null ? fallback : value;
        }
    }
}
