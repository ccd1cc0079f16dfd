/*
 * Carries the arguments of one option dialog so it can be shown later on the Swing event thread.
 * The showLater helpers queue a DialogTask with SwingUtilities.invokeLater, and run hands its
 * fields to OptionDialogs.showDialogWithOptions. showNow skips the task and shows the dialog at
 * once on the calling thread through OptionDialogs.showDialog.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class DialogTask implements Runnable {
    private String message;
    private String title;
    private int messageType;
    private int optionType;
    private Component parent;

    public DialogTask(Component parent, String message, String title, int messageType, int optionType) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
        this.optionType = optionType;
        this.parent = parent;
    }

    public DialogTask(Component parent, String message, String title, int messageType) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
        // Without an option type the task passes 0 to showDialogWithOptions.
        this.optionType = 0;
        this.parent = parent;
    }

    @Override
    public void run() {
        OptionDialogs.showDialogWithOptions(parent, message, title, messageType, optionType);
    }

    public static void showLater(Component parent, String message, String title, int messageType) {
        // Returns before the dialog appears, and nothing passes the user's choice back to the
        // caller.
        SwingUtilities.invokeLater(new DialogTask(parent, message, title, messageType));
    }

    public static void showLater(Component parent, String message, String title, int messageType, int option) {
        SwingUtilities.invokeLater(new DialogTask(parent, message, title, messageType, option));
    }

    public static void showNow(Component parent, String message, String title, int messageType) {
        OptionDialogs.showDialog(parent, message, title, messageType);
    }
}
