package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks for a file to save to, starting in the application's current directory. A chosen file
 * moves the current directory to its folder.
 */
public class FileSaveDialog implements DialogTarget {

    private final JFileChooser chooser;

    public FileSaveDialog() {
        this(null, true);
    }

    public FileSaveDialog(String title) {
        this(title, true);
    }

    /**
     * A non-modal dialog is not tied to the active window.
     */
    public FileSaveDialog(String title, boolean modal) {
        chooser = FileChooserFactory.createFileChooser(AppContext.getCurrentDirectory());
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        this.modal = modal;
    }

    private final boolean modal;

    @Override
    public void setTitle(String title) {
        chooser.setDialogTitle(title);
    }

    @Override
    public File getSelectedFile() {
        Component parent = modal ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() : null;
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file != null && file.getParent() != null) {
            AppContext.setCurrentDirectory(file.getParent());
        }
        return file;
    }
}
