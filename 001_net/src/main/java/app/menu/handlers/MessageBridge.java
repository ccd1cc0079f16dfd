package app.menu.handlers;

import net.dalvavo.jmodel.MessagePresenter;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * The MessageBridge is a class that bridges the gap between the model and UI components
 * in the application. It implements the MessagePresenter interface and provides methods to display
 * various types of messages and dialogs to the user.
 */
public final class MessageBridge implements MessagePresenter {
    /**
     * Displays an informational message dialog.
     *
     * @param title   The title of the message dialog.
     * @param message The message to be displayed in the dialog.
     */
    @Override
    public void showInfo(String title, String message) {
        // Every method here forwards to ErrorReporter's static methods, so dialog behaviour
        // follows ErrorReporter's batch mode.
        ErrorReporter.showInfo(title, message);
    }

    /**
     * Displays an option dialog with multiple options.
     *
     * @param dialogTitle    The title of the option dialog.
     * @param message        The message to be displayed in the dialog.
     * @param enableChoice  The choice options of the dialog.
     * @return An integer indicating the user's choice from the available options.
     */
    @Override
    public int showOptionDialog(String dialogTitle, String message, Object[] enableChoice) {
        // The value from ErrorReporter is returned unchanged; its meaning is defined there.
        return ErrorReporter.showOptionDialog(dialogTitle, message, enableChoice);
    }

    /**
     * Displays a Yes/No confirmation dialog.
     *
     * @param title   The title of the Yes/No dialog.
     * @param message The message to be displayed in the dialog.
     * @return An integer indicating the user's choice (Yes or No).
     */
    @Override
    public int askYesNo(String title, String message) {
        // The value from ErrorReporter is returned unchanged.
        return ErrorReporter.askYesNo(title, message);
    }

    /**
     * Displays a warning message dialog.
     *
     * @param title   The title of the warning message dialog.
     * @param message The message to be displayed in the dialog.
     */
    @Override
    public void showWarning(String title, String message) {
        ErrorReporter.showWarning(title, message);
    }

    /**
     * Displays an OK/Cancel confirmation dialog.
     *
     * @param title   The title of the OK/Cancel dialog.
     * @param message The message to be displayed in the dialog.
     * @return An integer indicating the user's choice (OK or Cancel).
     */
    @Override
    public int askOkCancel(String title, String message) {
        return ErrorReporter.askOkCancel(title, message);
    }
}
