package net.dalvavo.jomt.jview.swing;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jview.FileChooserFactory;

/**
 * A save dialog over a Swing JFileChooser. The dialog is shown when isApproved is first asked.
 */
public class SwingSaveDialog implements FileChooserDialog {

    private final JFileChooser chooser;

    private Boolean approved;

    public SwingSaveDialog(String directory, String title) {
        chooser = FileChooserFactory.createFileChooser(directory);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setDialogTitle(title);
    }

    @Override
    public void setSelectedFile(File file) {
        chooser.setSelectedFile(file);
    }

    @Override
    public boolean isApproved() {
        if (approved == null) {
            approved = chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                    == JFileChooser.APPROVE_OPTION;
        }
        return approved;
    }

    /**
     * The chosen file, or null when the dialog was not approved.
     */
    @Override
    public File getFile() {
        return isApproved() ? chooser.getSelectedFile() : null;
    }

    @Override
    public void addFilter(String[] extensions, String description) {
        chooser.addChoosableFileFilter(new ExtensionFileFilter(extensions, description));
    }

    /** The file chosen, or null when the dialog was not approved. */
    @Override
    public File getSelectedFile() {
        return getFile();
    }

    @Override
    public javax.swing.filechooser.FileFilter getFileFilter() {
        return chooser.getFileFilter();
    }
}
