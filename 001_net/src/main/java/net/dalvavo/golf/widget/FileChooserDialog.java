package net.dalvavo.golf.widget;

import java.io.File;

/**
 * A save dialog with file filters.
 */
public interface FileChooserDialog extends SaveDialog {
    /**
     * Adds a filter of the files with any of the extensions.
     */
    public void addFilter(String[] extensions, String description);

    public File getSelectedFile();

    /** The filter the user chose. */
    public javax.swing.filechooser.FileFilter getFileFilter();

    @Override
    public default File getFile() {
        return isApproved() ? getSelectedFile() : null;
    }

    /** Offers the files with the extension. */
    public default void addFileFilter(String extension, String description) {
        addFilter(new String[] { extension }, description);
    }

    /** Offers the files with the extension; the same as addFileFilter. */
    public default void addFilter(String extension, String description) {
        addFileFilter(extension, description);
    }
}
