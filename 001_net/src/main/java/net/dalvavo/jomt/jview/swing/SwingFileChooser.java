package net.dalvavo.jomt.jview.swing;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jview.FileChooserFactory;

/**
 * A file chooser over a Swing JFileChooser, parented by the active window. Filters are
 * ExtensionFileFilters, so callers can read the chosen filter's extensions. Used to open a file it
 * shows the open dialog (showOpenDialog, chooseFile); used to save, the save dialog is shown when
 * isApproved is first asked.
 */
public class SwingFileChooser implements FileChooser, FileChooserDialog {

    private final JFileChooser chooser;

    private boolean approved = false;

    private boolean shown = false;

    public SwingFileChooser(String directory, String title) {
        chooser = FileChooserFactory.createFileChooser(directory);
        chooser.setDialogTitle(title);
    }

    @Override
    public void setTitle(String title) {
        chooser.setDialogTitle(title);
    }

    @Override
    public void addFilter(String[] extensions, String description) {
        chooser.addChoosableFileFilter(new ExtensionFileFilter(extensions, description));
    }

    /**
     * Adds the filter and makes it the selected one.
     */
    @Override
    public void addDefaultFilter(String[] extensions, String description) {
        ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
    }

    /**
     * Adds the filter; the first one added is chosen, in place of the accept-all filter.
     */
    @Override
    public void addExtensionFilter(String extension, String description) {
        ExtensionFileFilter filter = new ExtensionFileFilter(extension, description);
        chooser.addChoosableFileFilter(filter);
        if (!(chooser.getFileFilter() instanceof ExtensionFileFilter)) {
            chooser.setFileFilter(filter);
        }
    }

    @Override
    public void addFilter(String extension, String description) {
        addExtensionFilter(extension, description);
    }

    @Override
    public void setAcceptAllFilterUsed(boolean used) {
        chooser.setAcceptAllFileFilterUsed(used);
    }

    @Override
    public javax.swing.filechooser.FileFilter getFileFilter() {
        return chooser.getFileFilter();
    }

    /**
     * Shows the open dialog; true when the user approved a file.
     */
    @Override
    public boolean showOpenDialog() {
        approved = chooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                == JFileChooser.APPROVE_OPTION;
        shown = true;
        return approved;
    }

    @Override
    public File chooseFile() {
        return showOpenDialog() ? chooser.getSelectedFile() : null;
    }

    @Override
    public File chooseFileToOpen() {
        return chooseFile();
    }

    /**
     * The file chosen in the last dialog, or null when it was cancelled.
     */
    @Override
    public File getSelectedFile() {
        return approved ? chooser.getSelectedFile() : null;
    }

    @Override
    public void setSelectedFile(File file) {
        chooser.setSelectedFile(file);
    }

    /**
     * Whether the user approved a file; shows the save dialog when no dialog was shown yet.
     */
    @Override
    public boolean isApproved() {
        if (!shown) {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            approved = chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                    == JFileChooser.APPROVE_OPTION;
            shown = true;
        }
        return approved;
    }
}
