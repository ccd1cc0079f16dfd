package net.dalvavo.golf.widget;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser of the main window: set it up, open it, then read the chosen file.
 */
public interface FileChooserWidget {
    public void setChooserTitle(String title);

    public void setInitialDirectory(File directory);

    public void setSelectedFile(File file);

    /**
     * One of the JFileChooser selection modes: files only, directories only, or both.
     */
    public void setSelectionMode(int mode);

    /**
     * Adds a filter of the files with one extension.
     */
    public void addFilter(String extension, String description);

    /**
     * Adds one filter per extension, each with the description.
     */
    public default void addFilters(String[] extensions, String description) {
        for (String extension : extensions) {
            addFilter(extension, description);
        }
    }

    /**
     * Adds one filter of the files with any of the extensions.
     */
    public void addCompositeFilter(String[] extensions, String description);

    /**
     * Adds a filter of the files with any of the extensions and makes it the chosen one.
     */
    public void setExtensionFilter(String[] extensions, String description);

    public void setAllFilesFilterEnabled(boolean enabled);

    /**
     * Makes the chooser a save dialog, or an open dialog (as it starts); openDialog shows that one.
     */
    public void setSaveDialog(boolean save);

    /**
     * Opens the chooser and waits until it is closed; true when a file was approved.
     */
    public boolean openDialog();

    /**
     * Opens the chooser as openDialog does; true when a file was approved.
     */
    public default boolean showDialog() {
        return openDialog();
    }

    /**
     * True when the chooser was last closed by approving a file.
     */
    public boolean isApproved();

    /**
     * Shows the chooser and waits until it is closed; true when a file was approved (the image
     * placing command asks this of the chooser it has just made).
     */
    public default boolean wasApproved() {
        return openDialog();
    }

    public File getSelectedFile();

    /**
     * The approved file; null when the chooser was cancelled.
     */
    public default File getChosenFile() {
        return isApproved() ? getSelectedFile() : null;
    }

    /**
     * The filter chosen in the chooser, or null.
     */
    public FileFilter getFileFilter();

    /** The same as addFilter. */
    public default void addFileFilter(String extension, String description) {
        addFilter(extension, description);
    }

    /** One filter for all of the extensions; the same as addCompositeFilter. */
    public default void addFileFilters(String[] extensions, String description) {
        addCompositeFilter(extensions, description);
    }

    /** The same as addCompositeFilter. */
    public default void addSupportedFilter(String[] extensions, String description) {
        addCompositeFilter(extensions, description);
    }

    /** The same as setExtensionFilter. */
    public default void setFilter(String[] extensions, String description) {
        setExtensionFilter(extensions, description);
    }

    /** The same as openDialog. */
    public default boolean showOpenDialog() {
        return openDialog();
    }

    /** The chosen files: the one selected file, none when none was chosen. */
    public default File[] getSelectedFiles() {
        File file = getChosenFile();
        return file == null ? new File[0] : new File[] { file };
    }

    /*
     * The texts and the multiple selection below are shown by the Swing chooser; a chooser whose
     * dialog has no such control (the native one) leaves its dialog as it is.
     */

    /** The tool tip of the chooser. */
    public default void setToolTipText(String text) {
    }

    /** The text of the approve button. */
    public default void setApproveText(String text) {
    }

    /** The tool tip of the approve button. */
    public default void setApproveToolTip(String text) {
    }

    /** Whether several files can be chosen at once. */
    public default void setMultiSelection(boolean multi) {
    }

    /**
     * Adds one filter of the files with any of the extensions, as addCompositeFilter does.
     */
    public default void addFilter(String[] extensions, String description) {
        addCompositeFilter(extensions, description);
    }
}
